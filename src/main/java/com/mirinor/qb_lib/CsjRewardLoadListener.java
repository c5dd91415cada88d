/*
 * Receives the result of the CSJ reward-video request started by RewardVideoLoader.loadCsj. On
 * success it attaches a CsjRewardInteractionListener for playback events. It then either stores
 * the ad in adCache under adKey for a later showAd, or posts a CsjRewardShowTask that shows it 200
 * ms later. On error it either hands off to the continuation, once per load through
 * csjFallbackUsed, or fails the caller's listener. The fields are package-visible so the
 * interaction listener and the show task reuse this request's context.
 */
package com.mirinor.qb_lib;

import static com.mirinor.qb_lib.RewardVideoLoader.TAG;

import android.app.Activity;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.mirinor.mob.QbManager;
import com.mirinor.mob.bean.QbData;
import com.mirinor.qb_lib.network.ReportHelper;

import java.util.Date;

final class CsjRewardLoadListener implements TTAdNative.RewardVideoAdListener {

    /**
     * A null continuation means there is no next source, so failures go to listener.onFail
     * instead.
     */
    final QbManagerHolder.Continuation continuation;
    final QbManager.IRewardVideoLoadListener listener;
    final Activity activity;
    final String placementId;
    final String adKey;
    final String reportPrefix;
    final Date startTime;
    final boolean showImmediately;
    final String userId;
    final String rewardExtra;

    CsjRewardLoadListener(QbManagerHolder.Continuation continuation, QbManager.IRewardVideoLoadListener listener,
            Activity activity, String placementId, String adKey, String reportPrefix,
            Date startTime, boolean showImmediately, String userId, String rewardExtra) {
        this.continuation = continuation;
        this.listener = listener;
        this.activity = activity;
        this.placementId = placementId;
        this.adKey = adKey;
        this.reportPrefix = reportPrefix;
        this.startTime = startTime;
        this.showImmediately = showImmediately;
        this.userId = userId;
        this.rewardExtra = rewardExtra;
    }

    @Override
    public void onError(int i, String s) {
        Log.d(TAG, "loadRewardVideo_1_onError_" + i + ":" + s);
        // With a continuation, the first error proceeds and later ones only report. Without one,
        // the first failure while shownFlags[0] is unset calls onFail, reports and returns, and
        // otherwise it only reports. Every path sends one report: code 40001, message "x", prefix
        // "p" and 300 ms gives the detail "40001:x" and timing "p,1_300".
        if (continuation != null) {
            if (!RewardVideoLoader.csjFallbackUsed) {
                RewardVideoLoader.csjFallbackUsed = true;
                continuation.proceed();
            }
        } else {
            if (!RewardVideoLoader.shownFlags[0]) {
                RewardVideoLoader.shownFlags[0] = true;
                listener.onFail(i + ":" + s);
                ReportHelper.reportAction(activity, placementId, 1, "", i + ":" + s, adKey, reportPrefix + ",1_" + (new Date().getTime() - startTime.getTime()));
                return;
            }
        }
        ReportHelper.reportAction(activity, placementId, 1, "", i + ":" + s, adKey, reportPrefix + ",1_" + (new Date().getTime() - startTime.getTime()));
    }

    @Override
    public void onRewardVideoCached() {
        Log.d(TAG, "loadRewardVideo_1_onRewardVideoCached");
        // In cache mode this reads the entry that onRewardVideoAdLoad stored, so it relies on the
        // load callback arriving first. In immediate mode the caller gets no cached notification.
        if (!showImmediately) {
            listener.onRewardVideoCached(RewardVideoLoader.adCache.get(adKey));
        }
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
        String typeDesc = "";
        // The switch only picks a log label, and a type outside 0 to 2 leaves the label empty.
        switch (ttRewardVideoAd.getRewardVideoAdType()) {
            case 0:
                typeDesc = "";
                break;
            case 1:
                typeDesc = "";
                break;
            case 2:
                typeDesc = "纯Playable，type=";
                break;
        }
        Log.d(TAG, "loadRewardVideo_1_onRewardVideoLoad_类型:" + typeDesc + ttRewardVideoAd.getRewardVideoAdType());
        // The interaction listener is attached before the ad is cached or shown, so events from
        // either path reach it.
        ttRewardVideoAd.setRewardAdInteractionListener(new CsjRewardInteractionListener(this));
        if (!showImmediately) {
            QbData qbData = new QbData();
            qbData.data = ttRewardVideoAd;
            RewardVideoLoader.adCache.put(adKey, qbData);
        } else {
            // 延时200ms后展示
            QbManagerHolder.mainHandler.postDelayed(new CsjRewardShowTask(this, ttRewardVideoAd), 200);
        }
    }

    @Override
    public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
        Log.d(TAG, "loadRewardVideo_1_onRewardVideoCached");
    }
}
