/*
 * Stand-in for the com.kwad ad SDK's KsInterstitialAd implementation: shown full screen (onAdShow,
 * onVideoPlayStart); ends with onVideoPlayEnd or, on "×", onSkippedAd; then onAdClosed and onPageDismiss.
 */
package com.kwad.sdk.api;

import android.app.Activity;

import adstub.Placeholder;

final class InterstitialAdImpl implements KsInterstitialAd {

    private AdInteractionListener listener;

    @Override
    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
        Placeholder.showFullScreen(activity, LoadManagerImpl.COLOR, new Placeholder.Play() {
            private boolean completed;

            @Override
            public void onShow() {
                if (listener != null) {
                    listener.onAdShow();
                    listener.onVideoPlayStart();
                }
            }

            @Override
            public void onClick() {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onComplete() {
                completed = true;
                if (listener != null) {
                    listener.onVideoPlayEnd();
                }
            }

            @Override
            public void onClose() {
                if (listener != null) {
                    if (!completed) {
                        listener.onSkippedAd();
                    }
                    listener.onAdClosed();
                    listener.onPageDismiss();
                }
            }
        });
    }
}
