/*
 * Stand-in for the com.kwad ad SDK's KsSplashScreenAd implementation: its view is the placeholder; shown on
 * attach, it ends once, by "×" (onSkippedAd) or SPLASH_MILLIS after it was shown (onAdShowEnd).
 */
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import adstub.Placeholder;

final class SplashScreenAdImpl implements KsSplashScreenAd {

    private SplashScreenAdInteractionListener listener;
    private View view;
    private boolean ended;

    @Override
    public View getView(Context context, SplashScreenAdInteractionListener listener) {
        this.listener = listener;
        if (view == null) {
            view = Placeholder.view(context, LoadManagerImpl.COLOR, new Placeholder.Events() {
                @Override
                public void onShow() {
                    if (SplashScreenAdImpl.this.listener != null) {
                        SplashScreenAdImpl.this.listener.onAdShowStart();
                    }
                    Placeholder.postDelayed(() -> end(false), Placeholder.SPLASH_MILLIS);
                }

                @Override
                public void onClick() {
                    if (SplashScreenAdImpl.this.listener != null) {
                        SplashScreenAdImpl.this.listener.onAdClicked();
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

    private void end(boolean skipped) {
        if (ended) {
            return;
        }
        ended = true;
        if (listener == null) {
            return;
        }
        if (skipped) {
            listener.onSkippedAd();
        } else {
            listener.onAdShowEnd();
        }
    }
}
