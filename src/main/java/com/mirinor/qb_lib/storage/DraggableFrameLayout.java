/*
 * A rounded FrameLayout that the user drags around inside its parent, kept a margin away from the
 * edges; on release it snaps to the parent's left or right edge. The drag bounds are computed
 * after attach. onInterceptTouchEvent moves the view and takes the gesture from children once the
 * movement exceeds the touch slop. onTouchEvent runs the same logic when no child takes the down
 * event.
 */
package com.mirinor.qb_lib.storage;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class DraggableFrameLayout extends FrameLayout {

    /**
     * Gap in pixels kept from the parent's edges; it is also the left snap position on release.
     */
    private int margin = 0;
    private float offsetX;
    private float offsetY;
    /**
     * Upper clamps for x and y. Both stay 0 until the task posted in onAttachedToWindow runs.
     */
    private int maxX;
    private int maxY;
    /**
     * Movement summed since the last down event, compared with touchSlop to tell a drag from a
     * tap.
     */
    private float totalDx;
    private float totalDy;

    private final int touchSlop;

    public DraggableFrameLayout(Context context, int margin) {
        super(context);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(10);
        setBackgroundDrawable(drawable);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setClipToOutline(true);
        }
        this.margin = margin;
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // 布局完成后根据父布局大小计算可拖动范围
        post(new Runnable() {
            @Override
            public void run() {
                View parent = (View) getParent();
                if (parent == null)
                    return;

                int parentWidth = parent.getWidth();
                int parentHeight = parent.getHeight();

                // Example: parent width 1080, view width 200 and margin 20 give maxX 860, so the
                // view's left edge ranges from 20 to 860.
                maxY = parentHeight - getHeight() - margin;
                maxX = parentWidth - getWidth() - margin;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The offset between the view and the finger lets the view follow the finger
                // without jumping to the touch point.
                offsetX = getX() - event.getRawX();
                offsetY = getY() - event.getRawY();
                totalDx = 0;
                totalDy = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float targetX = event.getRawX() + offsetX;
                float targetY = event.getRawY() + offsetY;
                totalDx += Math.abs(targetX - getX());
                totalDy += Math.abs(targetY - getY());
                if (targetX < margin) {
                    targetX = margin;
                } else if (targetX > maxX) {
                    targetX = maxX;
                }

                if (targetY < margin) {
                    targetY = margin;
                } else if (targetY > maxY) {
                    targetY = maxY;
                }
                // 移动到目标位置
                animate().x(targetX).y(targetY).setDuration(0).start();
                break;
            case MotionEvent.ACTION_UP:
                // The doubled x chooses the side: with maxX 860, a target of 500 doubles to 1000 >
                // 860 and snaps to 860, while 400 doubles to 800 and snaps to margin.
                float x = (event.getRawX() + offsetX) * 2;
                float tx = x > maxX ? maxX : margin;
                // 移动到目标位置
                animate().x(tx).setDuration(0).start();
                // Intercepting on the up event sends the child a cancel, so a drag does not also
                // count as a click.
                if (totalDx > touchSlop || totalDy > touchSlop) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    // 没有子View接收按下时，手势交给本View，同样拖动
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true keeps this view receiving the rest of the gesture.
        onInterceptTouchEvent(event);
        return true;
    }
}
