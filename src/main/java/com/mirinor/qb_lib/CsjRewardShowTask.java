/*
 * Runs on the main handler 200 ms after a CSJ load in immediate mode and shows the ad in the
 * request's activity. If showing throws, it moves to the continuation at most once per load
 * through csjFallbackUsed. When there is no continuation, it passes the exception message to the
 * caller's onFail and reports it with the elapsed time.
 */
package com.mirinor.qb_lib;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.mirinor.qb_lib.network.ReportHelper;

import java.util.Date;

class CsjRewardShowTask implements Runnable {

    private final CsjRewardLoadListener outer;
    private final TTRewardVideoAd ad;

    CsjRewardShowTask(CsjRewardLoadListener outer, TTRewardVideoAd ad) {
        this.outer = outer;
        this.ad = ad;
    }

    @Override
    public void run() {
        try {
            ad.showRewardVideoAd(outer.activity);
        } catch (Exception e) {
            if (outer.continuation != null) {
                if (!RewardVideoLoader.csjFallbackUsed) {
                    RewardVideoLoader.csjFallbackUsed = true;
                    outer.continuation.proceed();
                }
            } else {
                outer.listener.onFail(e.getMessage());
                ReportHelper.reportAction(outer.activity, outer.placementId, 1, "", e.getMessage(), outer.adKey, outer.reportPrefix + "" + (new Date().getTime() - outer.startTime.getTime()));
            }
        }
    }
}
