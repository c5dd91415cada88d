/*
 * Receives the result of the KS reward-video request started by RewardVideoLoader.loadKs. The
 * first error with code 330004 triggers a KS re-initialisation and one delayed retry through
 * KsRetryLoadTask. Other errors go to the continuation once per load, or to the caller's onFail.
 * Of a loaded list only the first ad is used. That ad gets a KsRewardInteractionListener, and it
 * is either cached in adCache and announced to the caller, or shown 200 ms later by
 * KsRewardShowTask.
 */
package com.mirinor.qb_lib;

import static com.mirinor.qb_lib.RewardVideoLoader.TAG;

import android.app.Activity;
import android.util.Log;

import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.mirinor.mob.QbManager;
import com.mirinor.mob.bean.QbData;
import com.mirinor.qb_lib.config.KsConfig;
import com.mirinor.qb_lib.network.ReportHelper;

import java.util.Date;
import java.util.List;

final class KsRewardLoadListener implements KsLoadManager.RewardVideoAdListener {

    /**
     * This is false for the first attempt and true for the load started by KsRetryLoadTask, which
     * limits the 330004 retry to one.
     */
    final boolean retry;
    final Activity activity;
    final boolean showImmediately;
    final String reportPrefix;
    final String rewardExtra;
    final String adKey;
    final String placementId;
    final String codeId;
    final QbManager.Orientation orientation;
    final String userId;
    final QbManager.IRewardVideoLoadListener listener;
    final QbManagerHolder.Continuation continuation;
    final Date startTime;

    KsRewardLoadListener(boolean retry, Activity activity, boolean showImmediately,
            String reportPrefix, String rewardExtra, String adKey, String placementId,
            String codeId, QbManager.Orientation orientation, String userId,
            QbManager.IRewardVideoLoadListener listener,
            QbManagerHolder.Continuation continuation, Date startTime) {
        this.retry = retry;
        this.activity = activity;
        this.showImmediately = showImmediately;
        this.reportPrefix = reportPrefix;
        this.rewardExtra = rewardExtra;
        this.adKey = adKey;
        this.placementId = placementId;
        this.codeId = codeId;
        this.orientation = orientation;
        this.userId = userId;
        this.listener = listener;
        this.continuation = continuation;
        this.startTime = startTime;
    }

    @Override
    public void onError(int i, String s) {
        Log.d(TAG, "loadRewardVideo_5_onError_" + i + ":" + s);
        // 错误码330004时重新初始化并重试一次
        if (!retry && i == 330004) {
            QbManagerHolder.initKs(activity);
            QbManagerHolder.mainHandler.postDelayed(new KsRetryLoadTask(this), 200);
            return;
        }
        // A continuation proceeds on the first error and later ones only report. Otherwise the
        // first failure while shownFlags[0] is unset calls onFail and returns, and otherwise it
        // only reports.
        if (continuation != null) {
            if (!RewardVideoLoader.ksFallbackUsed) {
                RewardVideoLoader.ksFallbackUsed = true;
                continuation.proceed();
            }
        } else {
            if (!RewardVideoLoader.shownFlags[0]) {
                RewardVideoLoader.shownFlags[0] = true;
                listener.onFail(i + ":" + s);
                ReportHelper.reportAction(activity, placementId, 5, "", i + "" + s, adKey, reportPrefix + "" + (new Date().getTime() - startTime.getTime()));
                return;
            }
        }
        ReportHelper.reportAction(activity, placementId, 5, "", i + "" + s, adKey, reportPrefix + "" + (new Date().getTime() - startTime.getTime()));
    }

    @Override
    public void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
        Log.d(TAG, "loadRewardVideo_5_onRewardVideoLoad");
        // A null or empty list produces no callback, fallback or report.
        if (list != null && list.size() > 0) {
            KsRewardVideoAd ksRewardVideoAd = list.get(0);
            if (ksRewardVideoAd != null && ksRewardVideoAd.isAdEnable()) {
                // Exposure is signalled and reported as soon as a usable ad loads, not when it is
                // displayed. Index 0 is set here, so on the no-continuation path a later failure
                // for this request only reports and does not call onFail.
                if (KsConfig.rewardVideoCallback) {
                    listener.onExposure(adKey);
                }
                ksRewardVideoAd.setRewardAdInteractionListener(new KsRewardInteractionListener(this));
                if (!RewardVideoLoader.shownFlags[0]) {
                    RewardVideoLoader.shownFlags[0] = true;
                    ReportHelper.reportAction(activity, placementId, 5, "", "", adKey, reportPrefix + "" + (new Date().getTime() - startTime.getTime()));
                }
                // 如果非立即展示, 则说明需要缓存
                if (!showImmediately) {
                    QbData qbData = new QbData();
                    qbData.data = ksRewardVideoAd;
                    RewardVideoLoader.adCache.put(adKey, qbData);
                    listener.onRewardVideoCached(RewardVideoLoader.adCache.get(adKey));
                }
            } else {
                // A null or disabled ad takes the same continuation-or-fail path as onError.
                Log.d(TAG, "");
                if (continuation != null) {
                    if (!RewardVideoLoader.ksFallbackUsed) {
                        RewardVideoLoader.ksFallbackUsed = true;
                        continuation.proceed();
                    }
                } else {
                    if (!RewardVideoLoader.shownFlags[0]) {
                        RewardVideoLoader.shownFlags[0] = true;
                        listener.onFail("");
                        ReportHelper.reportAction(activity, placementId, 5, "", "", adKey, reportPrefix + "" + (new Date().getTime() - startTime.getTime()));
                        return;
                    }
                }
                ReportHelper.reportAction(activity, placementId, 5, "", "", adKey, reportPrefix + "" + (new Date().getTime() - startTime.getTime()));
            }
            // 如果需要立即展示
            if (showImmediately) {
                QbManagerHolder.mainHandler.postDelayed(new KsRewardShowTask(this, ksRewardVideoAd), 200);
            }
        }
    }

    @Override
    public void onRequestResult(int i) {
        Log.d(TAG, "loadRewardVideo_5_onRequestResult_" + i);
    }
}
