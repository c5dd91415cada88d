/*
 * Checks DraggableFrameLayout, built with a 10 px margin and holding a full-size Button, as a 100
 * by 100 child of a FrameLayout that fills the activity. Touches go to the parent in its own
 * coordinates, and each is followed by 50 ms of looper time so moves and snaps settle. A drag must
 * follow the finger from where it went down, stay within the margin and snap to the left or right
 * edge on release. It must also work with no children, and a drag must not click the button while
 * a tap does.
 */
package com.mirinor.qb_lib.storage;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.mirinor.testing.Looping;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DraggableFrameLayoutTest {

    private static final int MARGIN = 10;
    private static final int SIZE = 100;

    private FrameLayout parent;
    private DraggableFrameLayout layout;
    private int clicks;

    @Before
    public void putLayoutInWindow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        parent = new FrameLayout(activity);
        activity.setContentView(parent);
        layout = new DraggableFrameLayout(activity, MARGIN);
        Button button = new Button(activity);
        button.setOnClickListener(v -> clicks++);
        layout.addView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        parent.addView(layout, new FrameLayout.LayoutParams(SIZE, SIZE));
        // Lets the first layout pass run, so the parent's size is known before a test reads it.
        Looping.advance(50);
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The event is made in parent coordinates and recycled after dispatch; the 50 ms advance
        // then runs anything the layout posted.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        parent.dispatchTouchEvent(event);
        event.recycle();
        Looping.advance(50);
    }

    private void assertAt(float x, float y) {
        assertEquals(x, layout.getX(), 0.01f);
        assertEquals(y, layout.getY(), 0.01f);
    }

    @Test
    public void dragStaysInBoundsAndSnapsToAnEdge() {
        // The highest x and y that keep the margin: parent size minus layout size minus margin.
        int maxX = parent.getWidth() - SIZE - MARGIN;
        int maxY = parent.getHeight() - SIZE - MARGIN;

        touch(MotionEvent.ACTION_DOWN, 50, 50);
        touch(MotionEvent.ACTION_MOVE, 150, 120);
        // A down at (50,50) and a move to (150,120) shift the layout by (100,70) from (0,0).
        assertAt(100, 70);
        touch(MotionEvent.ACTION_MOVE, -500, -500);
        assertAt(MARGIN, MARGIN);
        touch(MotionEvent.ACTION_MOVE, 5000, 5000);
        assertAt(maxX, maxY);
        // Position is start plus the finger's offset from the down point, not from the last move:
        // 0 + 80 - 50 = 30 and 0 + 200 - 50 = 150, so the earlier clamping leaves no trace. On
        // release, x = 30 snaps to the left margin while y stays 150.
        touch(MotionEvent.ACTION_MOVE, 80, 200);
        touch(MotionEvent.ACTION_UP, 80, 200);
        assertAt(MARGIN, 150);

        // (60,200) falls inside the layout now at (10,150); moving 180 px right gives x = 190,
        // which snaps to the right edge on release.
        touch(MotionEvent.ACTION_DOWN, 60, 200);
        touch(MotionEvent.ACTION_MOVE, 240, 200);
        touch(MotionEvent.ACTION_UP, 240, 200);
        assertAt(maxX, 150);
    }

    @Test
    public void dragWorksWhereNoChildTakesTheTouch() {
        // With no button, the layout alone gets the touch and must still drag.
        layout.removeAllViews();
        touch(MotionEvent.ACTION_DOWN, 50, 50);
        touch(MotionEvent.ACTION_MOVE, 150, 120);
        assertAt(100, 70);
    }

    @Test
    public void dragSwallowsTheChildsClickButTapReachesIt() {
        touch(MotionEvent.ACTION_DOWN, 50, 50);
        // A 20 px move counts as a drag, so the button sees no click on release; a down and up at
        // one spot does click it.
        touch(MotionEvent.ACTION_MOVE, 60, 50);
        touch(MotionEvent.ACTION_MOVE, 70, 50);
        touch(MotionEvent.ACTION_UP, 70, 50);
        assertEquals(0, clicks);

        touch(MotionEvent.ACTION_DOWN, 50, 50);
        touch(MotionEvent.ACTION_UP, 50, 50);
        assertEquals(1, clicks);
    }
}
