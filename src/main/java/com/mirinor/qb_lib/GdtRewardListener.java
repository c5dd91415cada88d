/*
 * Handles load and playback callbacks of a standard GDT reward video, which
 * RewardVideoLoader.loadGdt creates for any renderType other than 2. Like the express listener, it
 * never receives the ad directly and reads it from adCache under adKey. It attaches the
 * download-confirm listener and, in immediate mode, posts a GdtRewardShowTask after 200 ms.
 * Exposure, click and reward reach the caller and are reported once each through the shared
 * shownFlags. Errors use the continuation at most once per load through gdtFallbackUsed, a flag
 * shared with the express variant.
 */
package com.mirinor.qb_lib;

import static com.mirinor.qb_lib.RewardVideoLoader.TAG;

import android.app.Activity;
import android.util.Log;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.mirinor.mob.QbManager;
import com.mirinor.mob.bean.QbData;
import com.mirinor.qb_lib.config.ChannelSixConfig;
import com.mirinor.qb_lib.config.GdtConfig;
import com.mirinor.qb_lib.network.ReportHelper;
import com.mirinor.qb_lib.storage.DownloadConfig;

import java.util.Date;
import java.util.Map;

final class GdtRewardListener implements RewardVideoADListener {

    /**
     * When this is 2, GdtConfig gates the callbacks; otherwise ChannelSixConfig does. It is also
     * the platform id in every report.
     */
    final int sdkId;
    final QbManager.IRewardVideoLoadListener listener;
    final Activity activity;
    final String placementId;
    final String adKey;
    final String reportPrefix;
    final Date startTime;
    final boolean showImmediately;
    final QbManagerHolder.Continuation continuation;
    final String userId;
    final String rewardExtra;

    GdtRewardListener(int sdkId, QbManager.IRewardVideoLoadListener listener, Activity activity,
            String placementId, String adKey, String reportPrefix, Date startTime,
            boolean showImmediately, QbManagerHolder.Continuation continuation, String userId,
            String rewardExtra) {
        this.sdkId = sdkId;
        this.listener = listener;
        this.activity = activity;
        this.placementId = placementId;
        this.adKey = adKey;
        this.reportPrefix = reportPrefix;
        this.startTime = startTime;
        this.showImmediately = showImmediately;
        this.continuation = continuation;
        this.userId = userId;
        this.rewardExtra = rewardExtra;
    }

    @Override
    public void onADLoad() {
        Log.d(TAG, "loadRewardVideo_2_onLoad");
        // 设置下载确认监听
        if (DownloadConfig.confirmEnabled) {
            // A missing entry or a payload that is not a RewardVideoAD throws. The exception is
            // only logged, and loading continues.
            try {
                ((RewardVideoAD) RewardVideoLoader.adCache.get(adKey).data).setDownloadConfirmListener(DownloadConfig.confirmListener);
            } catch (Exception e) {
                Log.d(TAG, "loadRewardVideo_2_onLoaded_" + e.getMessage());
            }
        }
        if (showImmediately) {
            QbData qbData = RewardVideoLoader.adCache.get(adKey);
            // An absent entry in immediate mode leaves nothing to show. The continuation proceeds
            // once if present, and otherwise onFail receives an empty message.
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
            QbManagerHolder.mainHandler.postDelayed(new GdtRewardShowTask(this, qbData), 200);
        }
    }

    @Override
    public void onVideoCached() {
        Log.d(TAG, "loadRewardVideo_2_onVideoCached");
        // Only cache mode notifies the caller here, passing the entry that loadGdt stored.
        if (!showImmediately) {
            listener.onRewardVideoCached(RewardVideoLoader.adCache.get(adKey));
        }
    }

    @Override
    public void onADShow() {
        Log.d(TAG, "loadRewardVideo_2_onShow");
    }

    @Override
    public void onADExpose() {
        Log.d(TAG, "loadRewardVideo_2_onExpose");
        // The callback switch is chosen by sdkId. Reports below are sent whether or not the caller
        // is notified.
        if (sdkId == 2 ? GdtConfig.rewardVideoCallback : ChannelSixConfig.rewardVideoCallback) {
            listener.onExposure(adKey);
        }
        if (!RewardVideoLoader.shownFlags[0]) {
            RewardVideoLoader.shownFlags[0] = true;
            // Timing is prefix + sdkId + elapsed ms with no separator: "p", 6 and 400 ms make
            // "p6400".
            ReportHelper.reportAction(activity, placementId, sdkId, "", "", adKey, reportPrefix + "" + sdkId + "" + (new Date().getTime() - startTime.getTime()));
        }
    }

    @Override
    public void onADClick() {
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
    public void onVideoComplete() {
        Log.d(TAG, "loadRewardVideo_2_onVideoComplete");
    }

    @Override
    public void onReward(Map<String, Object> unusedMap) {
        Log.d(TAG, "loadRewardVideo_2_onReward");
        // onRewardVerify fires on every reward callback. Only the first sends the action and
        // reward reports, because index 1 is then set.
        listener.onRewardVerify();
        if (!RewardVideoLoader.shownFlags[1]) {
            RewardVideoLoader.shownFlags[1] = true;
            ReportHelper.reportAction(activity, placementId, sdkId, "", "", adKey, reportPrefix + "" + sdkId + "" + (new Date().getTime() - startTime.getTime()));
            ReportHelper.reportReward(activity, placementId, userId, adKey, rewardExtra);
        }
    }

    @Override
    public void onADClose() {
        Log.d(TAG, "loadRewardVideo_2_onClose");
        listener.onClose();
    }

    @Override
    public void onError(AdError error) {
        Log.d(TAG, "loadRewardVideo_2_onError_" + error.getErrorCode() + ":" + error.getErrorMsg());
        // A continuation takes the first error, and later errors only report. Without one, the
        // first failure calls onFail with "code:msg" and returns, and later failures report only.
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
