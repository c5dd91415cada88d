/*
 * Shows the cached standard GDT reward ad on the main handler 200 ms after it loads in immediate
 * mode. The payload cast and the show call are both inside the try. Any exception moves to the
 * continuation once per load through gdtFallbackUsed. When there is no continuation, the caller's
 * onFail receives the exception message and the failure is reported under the request's sdkId.
 */
package com.mirinor.qb_lib;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.mirinor.mob.bean.QbData;
import com.mirinor.qb_lib.network.ReportHelper;

import java.util.Date;

class GdtRewardShowTask implements Runnable {

    private final GdtRewardListener outer;
    private final QbData data;

    GdtRewardShowTask(GdtRewardListener outer, QbData data) {
        this.outer = outer;
        this.data = data;
    }

    @Override
    public void run() {
        try {
            RewardVideoAD ad = (RewardVideoAD) data.data;
            ad.showAD(outer.activity);
        } catch (Exception e) {
            if (outer.continuation != null) {
                if (!RewardVideoLoader.gdtFallbackUsed) {
                    RewardVideoLoader.gdtFallbackUsed = true;
                    outer.continuation.proceed();
                }
            } else {
                outer.listener.onFail(e.getMessage());
                ReportHelper.reportAction(outer.activity, outer.placementId, outer.sdkId, "", e.getMessage(), outer.adKey, outer.reportPrefix + "" + outer.sdkId + "" + (new Date().getTime() - outer.startTime.getTime()));
            }
        }
    }
}
