/*
 * Shows the cached GDT express ad on the main handler 200 ms after it loads in immediate mode. The
 * cast of the QbData payload is inside the try, so a payload of another type is handled like a
 * failed show. The continuation proceeds at most once per load through gdtFallbackUsed. When there
 * is no continuation, the caller's onFail receives the exception message and the failure is
 * reported under the request's sdkId.
 */
package com.mirinor.qb_lib;

import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAD;
import com.mirinor.mob.bean.QbData;
import com.mirinor.qb_lib.network.ReportHelper;

import java.util.Date;

class GdtExpressShowTask implements Runnable {

    private final GdtExpressListener outer;
    private final QbData data;

    GdtExpressShowTask(GdtExpressListener outer, QbData data) {
        this.outer = outer;
        this.data = data;
    }

    @Override
    public void run() {
        try {
            ExpressRewardVideoAD ad = (ExpressRewardVideoAD) data.data;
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
