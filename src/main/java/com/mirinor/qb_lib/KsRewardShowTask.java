/*
 * Shows the KS ad on the main handler 200 ms after it loads in immediate mode, using the
 * ksPlayConfig built by the most recent loadKs. A null or disabled ad is skipped silently with no
 * callback. If showing throws, the continuation proceeds once per load through ksFallbackUsed.
 * When there is no continuation, the caller's onFail receives the exception message and the
 * failure is reported under platform id 5.
 */
package com.mirinor.qb_lib;

import com.kwad.sdk.api.KsRewardVideoAd;
import com.mirinor.qb_lib.network.ReportHelper;

import java.util.Date;

class KsRewardShowTask implements Runnable {

    private final KsRewardLoadListener outer;
    private final KsRewardVideoAd ad;

    KsRewardShowTask(KsRewardLoadListener outer, KsRewardVideoAd ad) {
        this.outer = outer;
        this.ad = ad;
    }

    @Override
    public void run() {
        try {
            if (ad != null && ad.isAdEnable()) {
                ad.showRewardVideoAd(outer.activity, RewardVideoLoader.ksPlayConfig);
            }
        } catch (Exception e) {
            if (outer.continuation != null) {
                if (!RewardVideoLoader.ksFallbackUsed) {
                    RewardVideoLoader.ksFallbackUsed = true;
                    outer.continuation.proceed();
                }
            } else {
                outer.listener.onFail(e.getMessage());
                ReportHelper.reportAction(outer.activity, outer.placementId, 5, "", e.getMessage(), outer.adKey, outer.reportPrefix + "" + (new Date().getTime() - outer.startTime.getTime()));
            }
        }
    }
}
