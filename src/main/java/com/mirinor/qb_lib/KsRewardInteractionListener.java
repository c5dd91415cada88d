/*
 * Relays KS reward video playback events to the caller's listener. It reports click and reward
 * once each through the shared shownFlags, and it falls back on a playback error at most once per
 * load through ksFallbackUsed. Exposure is handled by KsRewardLoadListener at load time, not here.
 * Request context comes from the KsRewardLoadListener that created this listener.
 */
package com.mirinor.qb_lib;

import static com.mirinor.qb_lib.RewardVideoLoader.TAG;

import android.util.Log;

import com.kwad.sdk.api.KsRewardVideoAd;
import com.mirinor.qb_lib.config.KsConfig;
import com.mirinor.qb_lib.network.ReportHelper;

import java.util.Date;

class KsRewardInteractionListener implements KsRewardVideoAd.RewardAdInteractionListener {

    private final KsRewardLoadListener outer;

    KsRewardInteractionListener(KsRewardLoadListener outer) {
        this.outer = outer;
    }

    @Override
    public void onPageDismiss() {
        Log.d(TAG, "loadRewardVideo_5_onPageDismiss");
        // Dismissing the KS page is what tells the caller the ad closed.
        outer.listener.onClose();
    }

    @Override
    public void onRewardVerify() {
        Log.d(TAG, "loadRewardVideo_5_onRewardVerify");
        // The caller hears of every reward callback, while the action and reward reports go out
        // only while index 1 is unset.
        outer.listener.onRewardVerify();
        if (!RewardVideoLoader.shownFlags[1]) {
            RewardVideoLoader.shownFlags[1] = true;
            ReportHelper.reportAction(outer.activity, outer.placementId, 5, "", "", outer.adKey, outer.reportPrefix + "" + (new Date().getTime() - outer.startTime.getTime()));
            ReportHelper.reportReward(outer.activity, outer.placementId, outer.userId, outer.adKey, outer.rewardExtra);
        }
    }

    @Override
    public void onVideoPlayEnd() {
        Log.d(TAG, "loadRewardVideo_5_onVideoPlayEnd");
    }

    @Override
    public void onVideoPlayError(int what, int extra) {
        Log.d(TAG, "loadRewardVideo_5_onVideoPlayError_" + what + ":" + extra);
        // A playback error proceeds only with a continuation and an unused KS fallback. Without a
        // continuation it is only logged, and the caller gets no onFail.
        if (outer.continuation != null && !RewardVideoLoader.ksFallbackUsed) {
            RewardVideoLoader.ksFallbackUsed = true;
            outer.continuation.proceed();
        }
    }

    @Override
    public void onVideoPlayStart() {
        Log.d(TAG, "loadRewardVideo_5_onVideoPlayStart");
    }

    @Override
    public void onAdClicked() {
        Log.d(TAG, "loadRewardVideo_5_onClicked");
        // Only the caller's click notification depends on KsConfig, and the click report is sent
        // regardless.
        if (KsConfig.rewardVideoCallback) {
            outer.listener.onClick();
        }
        if (!RewardVideoLoader.shownFlags[2]) {
            RewardVideoLoader.shownFlags[2] = true;
            ReportHelper.reportAction(outer.activity, outer.placementId, 5, "", "", outer.adKey, outer.reportPrefix + "" + (new Date().getTime() - outer.startTime.getTime()));
        }
    }
}
