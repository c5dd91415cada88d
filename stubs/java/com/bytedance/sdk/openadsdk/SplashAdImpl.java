/*
 * Stand-in for the com.bytedance ad SDK's TTSplashAd implementation: its view is the placeholder; shown on
 * attach, it ends once, by "×" (onAdSkip) or SPLASH_MILLIS after it was shown (onAdTimeOver).
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import adstub.Placeholder;

final class SplashAdImpl implements TTSplashAd {

    private final Context context;
    private AdInteractionListener listener;
    private View view;
    private boolean ended;

    SplashAdImpl(Context context) {
        this.context = context;
    }

    @Override
    public View getSplashView() {
        if (view == null) {
            view = Placeholder.view(context, AdNativeImpl.COLOR, new Placeholder.Events() {
                @Override
                public void onShow() {
                    if (listener != null) {
                        listener.onAdShow(view, AdNativeImpl.TYPE);
                    }
                    Placeholder.postDelayed(() -> end(false), Placeholder.SPLASH_MILLIS);
                }

                @Override
                public void onClick() {
                    if (listener != null) {
                        listener.onAdClicked(view, AdNativeImpl.TYPE);
                    }
                }

                @Override
                public void onClose() {
                    end(true);
                }
            });
        }
        return view;
    }

    @Override
    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    private void end(boolean skipped) {
        if (ended) {
            return;
        }
        ended = true;
        if (listener == null) {
            return;
        }
        if (skipped) {
            listener.onAdSkip();
        } else {
            listener.onAdTimeOver();
        }
    }
}
