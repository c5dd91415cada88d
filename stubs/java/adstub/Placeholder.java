/*
 * Stand-in helper shared by the ad network stand-ins (com.bytedance, com.qq.e, com.kwad): the
 * checks every stand-in load makes, the plain placeholder an ad shows in place of its creative,
 * and the main-looper posting the networks do. It is no part of any network's SDK.
 */
package adstub;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class Placeholder {

    /** What a shown placeholder reports: shown in a window, its block clicked, its "×" clicked. */
    public interface Events {
        void onShow();

        void onClick();

        void onClose();
    }

    /** A full-screen ad's life once shown: its events, and the end of its video. */
    public interface Play extends Events {
        void onComplete();
    }

    /** How long a splash counts down, and a full-screen video plays, once shown. */
    public static final long SPLASH_MILLIS = 5000;
    public static final long PLAY_MILLIS = 3000;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Placeholder() {
    }

    public static void post(Runnable task) {
        MAIN.post(task);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        MAIN.postDelayed(task, delayMillis);
    }

    /**
     * Shows a full-screen ad over the activity's content: onShow once it is in the window, onClick
     * on its block; after PLAY_MILLIS the video ends (onComplete, then onClose), while its "×"
     * closes it at once (onClose only). Either way the placeholder leaves the window.
     */
    public static void showFullScreen(Activity activity, int color, final Play play) {
        final ViewGroup content = activity.findViewById(android.R.id.content);
        final boolean[] ended = {false};
        final View[] shown = new View[1];
        final Runnable end = new Runnable() {
            @Override
            public void run() {
                finish(content, shown[0], ended, play, true);
            }
        };
        shown[0] = view(activity, color, new Events() {
            @Override
            public void onShow() {
                play.onShow();
            }

            @Override
            public void onClick() {
                play.onClick();
            }

            @Override
            public void onClose() {
                MAIN.removeCallbacks(end);
                finish(content, shown[0], ended, play, false);
            }
        });
        content.addView(shown[0], new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        MAIN.postDelayed(end, PLAY_MILLIS);
    }

    private static void finish(ViewGroup content, View view, boolean[] ended, Play play, boolean completed) {
        if (ended[0]) {
            return;
        }
        ended[0] = true;
        content.removeView(view);
        if (completed) {
            play.onComplete();
        }
        play.onClose();
    }

    /** Why a load is refused: no app id, or a code id that is not all digits; null when it may go on. */
    public static String refusal(String appId, String codeId) {
        if (appId == null || appId.isEmpty()) {
            return "sdk not initialised: no app id";
        }
        if (codeId == null || !codeId.matches("\\d+")) {
            return "invalid code id: " + codeId;
        }
        return null;
    }

    /**
     * A solid block with the word "AD" and a small "×" at its top right. onShow fires once, when
     * the view first reaches a window.
     */
    public static FrameLayout view(Context context, int color, final Events events) {
        FrameLayout root = new FrameLayout(context);
        TextView block = new TextView(context);
        block.setText("AD");
        block.setGravity(Gravity.CENTER);
        block.setTextColor(Color.WHITE);
        block.setBackgroundColor(color);
        block.setMinHeight(120);
        block.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                events.onClick();
            }
        });
        root.addView(block, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView close = new TextView(context);
        close.setText("×");
        close.setTextColor(Color.BLACK);
        close.setBackgroundColor(Color.LTGRAY);
        close.setPadding(12, 0, 12, 0);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                events.onClose();
            }
        });
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        root.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            private boolean shown;

            @Override
            public void onViewAttachedToWindow(View v) {
                if (!shown) {
                    shown = true;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            events.onShow();
                        }
                    });
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return root;
    }
}
