/*
 * Stand-in for the com.bytedance ad SDK's TTFullScreenVideoAd implementation: shown full screen; the video
 * ends with onVideoComplete then onAdClose, while "×" gives onSkippedVideo then onAdClose.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import adstub.Placeholder;

final class FullScreenVideoAdImpl implements TTFullScreenVideoAd {

    private FullScreenVideoAdInteractionListener listener;

    @Override
    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void showFullScreenVideoAd(Activity activity, TTAdConstant.RitScenes scene, String customScene) {
        // A placeholder shown for the fixed PLAY_MILLIS stands in for the SDK's video ad, and
        // scene and customScene are ignored.
        Placeholder.showFullScreen(activity, AdNativeImpl.COLOR, new Placeholder.Play() {
            private boolean completed;

            @Override
            public void onShow() {
                if (listener != null) {
                    listener.onAdShow();
                }
            }

            @Override
            public void onClick() {
                if (listener != null) {
                    listener.onAdVideoBarClick();
                }
            }

            @Override
            public void onComplete() {
                completed = true;
                if (listener != null) {
                    listener.onVideoComplete();
                }
            }

            @Override
            public void onClose() {
                if (listener != null) {
                    if (!completed) {
                        listener.onSkippedVideo();
                    }
                    listener.onAdClose();
                }
            }
        });
    }
}
