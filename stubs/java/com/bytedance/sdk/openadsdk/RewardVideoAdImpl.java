/*
 * Stand-in for the com.bytedance ad SDK's TTRewardVideoAd implementation: shown full screen; after the
 * video, onVideoComplete and onRewardVerify with the slot's reward, then onAdClose ("×": onAdClose only).
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import adstub.Placeholder;

final class RewardVideoAdImpl implements TTRewardVideoAd {

    private final AdSlot slot;
    private RewardAdInteractionListener listener;

    RewardVideoAdImpl(AdSlot slot) {
        this.slot = slot;
    }

    @Override
    public int getRewardVideoAdType() {
        return 0;
    }

    @Override
    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void showRewardVideoAd(Activity activity) {
        Placeholder.showFullScreen(activity, AdNativeImpl.COLOR, new Placeholder.Play() {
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
                if (listener != null) {
                    listener.onVideoComplete();
                    // Always reports a verified reward of the slot's amount and name, with error
                    // code 0, once the placeholder's time runs out. The SDK can report verify as
                    // false.
                    listener.onRewardVerify(true, slot.getRewardAmount(), slot.getRewardName(), 0, "");
                }
            }

            @Override
            public void onClose() {
                if (listener != null) {
                    listener.onAdClose();
                }
            }
        });
    }
}
