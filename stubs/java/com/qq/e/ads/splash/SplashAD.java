/*
 * Stand-in for the com.qq.e ad SDK's SplashAD: a splash placeholder in the app's container that counts
 * down SPLASH_MILLIS once shown and is dismissed by its end or by "×", whichever comes first.
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.managers.GdtStandIn;
import com.qq.e.comm.util.AdError;

import adstub.Placeholder;

public class SplashAD {

    private static final long EXPIRE_MILLIS = 30 * 60 * 1000L;
    private static final long TICK_MILLIS = 1000;

    private final Context context;
    private final String posId;
    private final SplashADListener listener;
    private DownloadConfirmListener confirm;
    private boolean loaded;

    /**
     * skipContainer and fetchDelay are ignored here, while the SDK uses skipContainer as the app's
     * own skip button and fetchDelay as the fetch timeout.
     */
    public SplashAD(Context context, View skipContainer, String posId, SplashADListener listener, int fetchDelay) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        fetch(container);
    }

    public void fetchAdOnly() {
        fetch(null);
    }

    public void showAd(ViewGroup container) {
        if (!loaded) {
            Log.w(GdtStandIn.TAG, "SplashAD.showAd: no loaded ad to show");
            return;
        }
        loaded = false;
        new Showing(container);
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
        confirm = listener;
    }

    private void fetch(final ViewGroup container) {
        final AdError error = GdtStandIn.refusal(posId);
        Placeholder.post(() -> {
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            loaded = true;
            // The expiry here is always 30 minutes after the load, while the SDK takes it from the
            // loaded ad.
            listener.onADLoaded(SystemClock.elapsedRealtime() + EXPIRE_MILLIS);
            if (container != null) {
                showAd(container);
            }
        });
    }

    /** One shown splash: its placeholder in the container, and its countdown (run() is one tick). */
    private final class Showing implements Placeholder.Events, Runnable {

        private final ViewGroup container;
        private final View view;
        private long left = Placeholder.SPLASH_MILLIS;
        private boolean ended;

        Showing(ViewGroup container) {
            this.container = container;
            view = Placeholder.view(container.getContext(), GdtStandIn.COLOR, this);
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }

        @Override
        public void onShow() {
            listener.onADPresent();
            listener.onADExposure();
            run();
        }

        @Override
        public void onClick() {
            GdtStandIn.click(confirm, context instanceof Activity ? context : container.getContext(),
                    listener::onADClicked);
        }

        @Override
        public void onClose() {
            end();
        }

        @Override
        public void run() {
            if (ended) {
                return;
            }
            if (left <= 0) {
                end();
                return;
            }
            listener.onADTick(left);
            long step = Math.min(TICK_MILLIS, left);
            left -= step;
            Placeholder.postDelayed(this, step);
        }

        private void end() {
            if (ended) {
                return;
            }
            ended = true;
            container.removeView(view);
            listener.onADDismissed();
        }
    }
}
