/*
 * Stand-in for the com.kwad ad SDK's KsRewardVideoAd implementation: shown full screen (onVideoPlayStart);
 * the video ends with onVideoPlayEnd, onRewardVerify, then onPageDismiss ("×": onPageDismiss only).
 */
package com.kwad.sdk.api;

import android.app.Activity;

import adstub.Placeholder;

final class RewardVideoAdImpl implements KsRewardVideoAd {

    private RewardAdInteractionListener listener;

    @Override
    public boolean isAdEnable() {
        // This is always true in this stub; the real SDK reports whether the loaded ad can still
        // be shown.
        return true;
    }

    @Override
    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        Placeholder.showFullScreen(activity, LoadManagerImpl.COLOR, new Placeholder.Play() {
            @Override
            public void onShow() {
                if (listener != null) {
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
                if (listener != null) {
                    listener.onVideoPlayEnd();
                    listener.onRewardVerify();
                }
            }

            @Override
            public void onClose() {
                if (listener != null) {
                    listener.onPageDismiss();
                }
            }
        });
    }
}
