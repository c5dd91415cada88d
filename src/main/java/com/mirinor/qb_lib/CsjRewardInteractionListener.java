/*
 * Relays playback events of a loaded CSJ reward video to the caller's listener. It reports
 * exposure, click and reward through ReportHelper, each at most once. All request context
 * (activity, placement, keys, start time, continuation) is read from the CsjRewardLoadListener
 * that created it. It shares the static shownFlags and csjFallbackUsed with RewardVideoLoader's
 * other listeners and show tasks, so a report or fallback already made elsewhere is skipped here.
 */
package com.mirinor.qb_lib;

import static com.mirinor.qb_lib.RewardVideoLoader.TAG;

import android.util.Log;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.mirinor.qb_lib.config.CsjConfig;
import com.mirinor.qb_lib.network.ReportHelper;

import java.util.Date;

class CsjRewardInteractionListener implements TTRewardVideoAd.RewardAdInteractionListener {

    private final CsjRewardLoadListener outer;

    CsjRewardInteractionListener(CsjRewardLoadListener outer) {
        this.outer = outer;
    }

    @Override
    public void onAdShow() {
        Log.d(TAG, "loadRewardVideo_1_onShow");
        // Exposure and click reach the caller only when CsjConfig.rewardVideoCallback is set,
        // while close and reward are always forwarded.
        if (CsjConfig.rewardVideoCallback) {
            outer.listener.onExposure(outer.adKey);
        }
        // Index 0 of the shared flags guards the exposure report. The last argument is the prefix
        // followed by the milliseconds since the load began: prefix "p" after 1200 ms gives
        // "p1200".
        if (!RewardVideoLoader.shownFlags[0]) {
            RewardVideoLoader.shownFlags[0] = true;
            ReportHelper.reportAction(outer.activity, outer.placementId, 1, "", "", outer.adKey, outer.reportPrefix + "" + (new Date().getTime() - outer.startTime.getTime()));
        }
    }

    @Override
    public void onAdVideoBarClick() {
        Log.d(TAG, "loadRewardVideo_1_onVideoBarClick");
        if (CsjConfig.rewardVideoCallback) {
            outer.listener.onClick();
        }
        if (!RewardVideoLoader.shownFlags[2]) {
            RewardVideoLoader.shownFlags[2] = true;
            ReportHelper.reportAction(outer.activity, outer.placementId, 1, "", "", outer.adKey, outer.reportPrefix + "" + (new Date().getTime() - outer.startTime.getTime()));
        }
    }

    @Override
    public void onAdClose() {
        Log.d(TAG, "loadRewardVideo_1_onClose");
        outer.listener.onClose();
    }

    @Override
    public void onVideoComplete() {
        Log.d(TAG, "loadRewardVideo_1_onVideoComplete");
    }

    @Override
    public void onVideoError() {
        Log.d(TAG, "loadRewardVideo_1_onVideoError");
        // A playback error moves to the next source only when a continuation exists and CSJ has
        // not already fallen back during this load. Without a continuation the error is only
        // logged, and the caller gets no onFail.
        if (outer.continuation != null && !RewardVideoLoader.csjFallbackUsed) {
            RewardVideoLoader.csjFallbackUsed = true;
            outer.continuation.proceed();
        }
    }

    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
        Log.d(TAG, "loadRewardVideo_1_onRewardVerify_" + "verify:" + rewardVerify + " amount:" + rewardAmount + " name:" + rewardName);
        // The caller's onRewardVerify runs on every verified callback, but index 1 keeps the
        // action report and the reward report to a single send.
        if (rewardVerify) {
            outer.listener.onRewardVerify();
            if (!RewardVideoLoader.shownFlags[1]) {
                RewardVideoLoader.shownFlags[1] = true;
                ReportHelper.reportAction(outer.activity, outer.placementId, 1, "", "", outer.adKey, outer.reportPrefix + "" + (new Date().getTime() - outer.startTime.getTime()));
                ReportHelper.reportReward(outer.activity, outer.placementId, outer.userId, outer.adKey, outer.rewardExtra);
            }
        }
    }

    @Override
    public void onSkippedVideo() {
        Log.d(TAG, "loadRewardVideo_1_onSkippedVideo");
    }
}
