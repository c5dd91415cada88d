/*
 * Handles load and playback callbacks of a GDT express reward video, which
 * RewardVideoLoader.loadGdt creates when renderType is 2. The ad object is not passed in. loadGdt
 * stores it in adCache under adKey, and this listener looks it up there to attach the
 * download-confirm listener and, in immediate mode, to post a GdtExpressShowTask after 200 ms.
 * Exposure, click and reward are forwarded and reported once each through the shared shownFlags.
 * Errors go to the continuation at most once per load through gdtFallbackUsed.
 */
package com.mirinor.qb_lib;

import static com.mirinor.qb_lib.RewardVideoLoader.TAG;

import android.app.Activity;
import android.util.Log;

import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAD;
import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAdListener;
import com.qq.e.comm.util.AdError;
import com.mirinor.mob.QbManager;
import com.mirinor.mob.bean.QbData;
import com.mirinor.qb_lib.config.ChannelSixConfig;
import com.mirinor.qb_lib.config.GdtConfig;
import com.mirinor.qb_lib.network.ReportHelper;
import com.mirinor.qb_lib.storage.DownloadConfig;

import java.util.Date;
import java.util.Map;

final class GdtExpressListener implements ExpressRewardVideoAdListener {

    final String adKey;
    final boolean showImmediately;
    final QbManagerHolder.Continuation continuation;
    final QbManager.IRewardVideoLoadListener listener;
    final Activity activity;
    final String placementId;
    /**
     * A value of 2 selects GdtConfig's callback switch, and any other value selects
     * ChannelSixConfig's. The value is also sent as the platform id and written into every timing
     * string.
     */
    final int sdkId;
    final String reportPrefix;
    final Date startTime;
    final String userId;
    final String rewardExtra;

    GdtExpressListener(String adKey, boolean showImmediately, QbManagerHolder.Continuation continuation,
            QbManager.IRewardVideoLoadListener listener, Activity activity, String placementId,
            int sdkId, String reportPrefix, Date startTime, String userId, String rewardExtra) {
        this.adKey = adKey;
        this.showImmediately = showImmediately;
        this.continuation = continuation;
        this.listener = listener;
        this.activity = activity;
        this.placementId = placementId;
        this.sdkId = sdkId;
        this.reportPrefix = reportPrefix;
        this.startTime = startTime;
        this.userId = userId;
        this.rewardExtra = rewardExtra;
    }

    @Override
    public void onAdLoaded() {
        Log.d(TAG, "loadRewardVideo_2_onLoaded");
        // 设置下载确认监听
        if (DownloadConfig.confirmEnabled) {
            // A missing cache entry or a payload of another type throws here. The exception is
            // caught and logged, so the show step still runs.
            try {
                ((ExpressRewardVideoAD) RewardVideoLoader.adCache.get(adKey).data).setDownloadConfirmListener(DownloadConfig.confirmListener);
            } catch (Exception e) {
                Log.d(TAG, "loadRewardVideo_2_onLoaded_" + e.getMessage());
            }
        }
        if (showImmediately) {
            QbData qbData = RewardVideoLoader.adCache.get(adKey);
            // Without a cache entry in immediate mode there is nothing to show. With a
            // continuation it proceeds once and later calls just return; otherwise the caller gets
            // onFail with an empty message.
            if (qbData == null) {
                Log.d(TAG, "loadRewardVideo_2_onLoaded_qbData=null");
                if (continuation != null) {
                    if (!RewardVideoLoader.gdtFallbackUsed) {
                        RewardVideoLoader.gdtFallbackUsed = true;
                        continuation.proceed();
                    }
                    return;
                }
                listener.onFail("");
                return;
            }
            // 延时200ms后展示
            QbManagerHolder.mainHandler.postDelayed(new GdtExpressShowTask(this, qbData), 200);
        }
    }

    @Override
    public void onVideoCached() {
        Log.d(TAG, "loadRewardVideo_2_onVideoCached");
        // The cached notification is only for cache mode, where the caller later shows the entry
        // through RewardVideoLoader.showAd.
        if (!showImmediately) {
            listener.onRewardVideoCached(RewardVideoLoader.adCache.get(adKey));
        }
    }

    @Override
    public void onShow() {
        Log.d(TAG, "loadRewardVideo_2_onShow");
    }

    @Override
    public void onExpose() {
        Log.d(TAG, "loadRewardVideo_2_onExpose");
        // Exposure and click reach the caller only if the config chosen by sdkId enables
        // callbacks, but the reports below are sent either way.
        if (sdkId == 2 ? GdtConfig.rewardVideoCallback : ChannelSixConfig.rewardVideoCallback) {
            listener.onExposure(adKey);
        }
        if (!RewardVideoLoader.shownFlags[0]) {
            RewardVideoLoader.shownFlags[0] = true;
            // The timing string joins the prefix, sdkId and elapsed ms with no separator: prefix
            // "p", sdkId 2 and 850 ms gives "p2850".
            ReportHelper.reportAction(activity, placementId, sdkId, "", "", adKey, reportPrefix + "" + sdkId + "" + (new Date().getTime() - startTime.getTime()));
        }
    }

    @Override
    public void onClick() {
        Log.d(TAG, "loadRewardVideo_2_onClick");
        if (sdkId == 2 ? GdtConfig.rewardVideoCallback : ChannelSixConfig.rewardVideoCallback) {
            listener.onClick();
        }
        if (!RewardVideoLoader.shownFlags[2]) {
            RewardVideoLoader.shownFlags[2] = true;
            ReportHelper.reportAction(activity, placementId, sdkId, "", "", adKey, reportPrefix + "" + sdkId + "" + (new Date().getTime() - startTime.getTime()));
        }
    }

    @Override
    public void onClose() {
        Log.d(TAG, "loadRewardVideo_2_onClose");
        listener.onClose();
    }

    @Override
    public void onVideoComplete() {
        Log.d(TAG, "loadRewardVideo_2_onVideoComplete");
    }

    @Override
    public void onReward(Map<String, Object> unusedMap) {
        Log.d(TAG, "loadRewardVideo_2_onReward");
        // The reward goes to the caller on every call, and shownFlags[1] keeps the action report
        // and the reward report to a single send.
        listener.onRewardVerify();
        if (!RewardVideoLoader.shownFlags[1]) {
            RewardVideoLoader.shownFlags[1] = true;
            ReportHelper.reportAction(activity, placementId, sdkId, "", "", adKey, reportPrefix + "" + sdkId + "" + (new Date().getTime() - startTime.getTime()));
            ReportHelper.reportReward(activity, placementId, userId, adKey, rewardExtra);
        }
    }

    @Override
    public void onError(AdError error) {
        Log.d(TAG, "loadRewardVideo_2_onError_" + error.getErrorCode() + ":" + error.getErrorMsg());
        // This follows the same three-way pattern as CSJ. The caller sees the code and message
        // joined by ":", while the report joins them directly: code 5004 and "no ad" give "5004:no
        // ad" and "5004no ad".
        if (continuation != null) {
            if (!RewardVideoLoader.gdtFallbackUsed) {
                RewardVideoLoader.gdtFallbackUsed = true;
                continuation.proceed();
            }
        } else {
            if (!RewardVideoLoader.shownFlags[0]) {
                RewardVideoLoader.shownFlags[0] = true;
                listener.onFail(error.getErrorCode() + ":" + error.getErrorMsg());
                ReportHelper.reportAction(activity, placementId, sdkId, "", error.getErrorCode() + "" + error.getErrorMsg(), adKey, reportPrefix + "" + sdkId + "" + (new Date().getTime() - startTime.getTime()));
                return;
            }
        }
        ReportHelper.reportAction(activity, placementId, sdkId, "", error.getErrorCode() + "" + error.getErrorMsg(), adKey, reportPrefix + "" + sdkId + "" + (new Date().getTime() - startTime.getTime()));
    }

}
