/*
 * Loads reward videos from the CSJ, GDT and KS SDKs and shows an ad cached earlier. Each load
 * method skips to the continuation on an empty codeId, resets its platform's fallback flag and
 * sets the activity orientation. It then builds the SDK request with a listener holding the
 * request context. Those listeners either show the ad after 200 ms or leave it in adCache under
 * adKey for showAd. The static fields are shared by every listener and show task, so overlapping
 * loads see each other's flags, cache entries and KS play config.
 */
package com.mirinor.qb_lib;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAD;
import com.mirinor.mob.QbManager;
import com.mirinor.mob.bean.QbData;
import com.mirinor.mob.utils.ValueUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

// 激励视频广告：穿山甲、优量汇、快手的加载与展示
public class RewardVideoLoader {

    static final String TAG = "RewardVideo";

    // 各平台失败回退只触发一次的标记，每次加载时重置
    static boolean csjFallbackUsed = false;
    /**
     * One flag serves both GDT listener variants and any sdkId, so express and standard loads
     * reset and consume the same flag.
     */
    static boolean gdtFallbackUsed = false;
    static boolean ksFallbackUsed = false;

    // 上报去重标记：曝光(及加载失败)、奖励、点击
    public static boolean[] shownFlags = { false, false, false };

    /**
     * This is rebuilt by every loadKs, and showAd and KsRewardShowTask use whichever orientation
     * was set last.
     */
    static KsVideoPlayConfig ksPlayConfig = null;
    //存下接口返回的广告实例
    static final Map<String, QbData> adCache = new HashMap<>();

    /** 清空缓存的广告对象 */
    public static void clearCache() {
        // A cache-mode listener that fires after this call finds no entry and hands the caller
        // null.
        adCache.clear();
    }

    /**
     * 展示已加载的激励视频广告。
     *
     * @param activity Activity context
     * @param adData   缓存的广告数据
     */
    public static void showAd(Activity activity, QbData adData) {
        // The payload's runtime type selects the SDK call, and a payload of none of the four types
        // does nothing. Each type is tried in its own try, so an exception from one SDK is logged
        // and the remaining checks still run.
        try {
            try {
                if (adData.data instanceof TTRewardVideoAd) {
                    ((TTRewardVideoAd) adData.data).showRewardVideoAd(activity);
                }
            } catch (Exception ex) {
                Log.e(TAG, ex.getMessage());
            }
            try {
                if (adData.data instanceof RewardVideoAD) {
                    RewardVideoAD ad = (RewardVideoAD) adData.data;
                    // A GDT ad is shown only if it has not been shown and more than 1000 ms remain
                    // before expiry. With expiry 60000 and now 59200, 59200 < 59000 is false, so
                    // it is skipped without notice.
                    if (!ad.hasShown()
                            && SystemClock.elapsedRealtime() < (ad.getExpireTimestamp() - 1000)) {
                        ad.showAD(activity);
                    }
                }
            } catch (Exception ex) {
                Log.e(TAG, ex.getMessage());
            }
            try {
                if (adData.data instanceof ExpressRewardVideoAD) {
                    ExpressRewardVideoAD ad = (ExpressRewardVideoAD) adData.data;
                    if (!ad.hasShown()
                            && SystemClock.elapsedRealtime() < (ad.getExpireTimestamp() - 1000)) {
                        ad.showAD(activity);
                    }
                }
            } catch (Exception ex) {
                Log.e(TAG, ex.getMessage());
            }
            try {
                if (adData.data instanceof KsRewardVideoAd) {
                    ((KsRewardVideoAd) adData.data).showRewardVideoAd(activity, ksPlayConfig);
                }
            } catch (Exception ex) {
                Log.e(TAG, ex.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (!activity.isFinishing()) {
                Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static void loadCsj(boolean showImmediately, String reportPrefix, String rewardExtra,
                           String adKey, String placementId, String codeId, QbManager.Orientation orientation,
                           final Activity activity, String rewardName, int amount, String userId, String extra,
                           final QbManager.IRewardVideoLoadListener listener,
                           final QbManagerHolder.Continuation continuation) {
        // An empty codeId bypasses this SDK and goes straight to the continuation. Without a
        // continuation the caller gets no callback at all.
        if(codeId.isEmpty()){
            Log.d(TAG,"");
            if (continuation != null) continuation.proceed();
            return ;
        }

        final Date startTime = new Date();
        // Resetting here lets this load's listeners fall back once, whatever earlier CSJ loads
        // did.
        csjFallbackUsed = false;
        // Type 1 is the portrait request, and a horizontal orientation switches it to 2 alongside
        // the landscape activity setting.
        int type = 1;

        if (orientation == QbManager.Orientation.VIDEO_HORIZONTAL) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            type = 2;
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // An empty userId is replaced by a fixed literal id in the slot. The listener still
        // receives the original userId for the reward report.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId) //广告位id
                .setSupportDeepLink(true)
                .setRewardName(rewardName)
                .setRewardAmount(amount)
                .setExpressViewAcceptedSize(500,500)
                .setUserID(TextUtils.isEmpty(userId)?"user123":userId)//用户id
                .setMediaExtra(extra) //附加参数
                .setOrientation(type) //期望视频的播放方向
                .build();

        // The application context is used to create the ad native, while the activity itself goes
        // to the listener for showing and reporting.
        TTAdSdk.getAdManager().createAdNative(activity.getApplicationContext()).loadRewardVideoAd(adSlot,
                new CsjRewardLoadListener(continuation, listener, activity, placementId, adKey, reportPrefix, startTime, showImmediately, userId, rewardExtra));
    }

    public static void loadGdt(int renderType, boolean showImmediately, int sdkId,
                           String reportPrefix, String rewardExtra, String adKey, String placementId, String codeId,
                           QbManager.Orientation orientation, final Activity activity, String userId,
                           final QbManager.IRewardVideoLoadListener listener,
                           final QbManagerHolder.Continuation continuation) {
        if(codeId.isEmpty()){
            Log.d(TAG,"");
            if (continuation != null) continuation.proceed();
            return ;
        }
        final Date startTime = new Date();
        gdtFallbackUsed = false;

        if (orientation == QbManager.Orientation.VIDEO_HORIZONTAL) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // renderType 2 selects the express ad with GdtExpressListener, and every other value
        // selects the standard ad with GdtRewardListener.
        if (renderType == 2){
            ExpressRewardVideoAD rewardVideoAD = new ExpressRewardVideoAD(activity, codeId,
                    new GdtExpressListener(adKey, showImmediately, continuation, listener, activity, placementId, sdkId, reportPrefix, startTime, userId, rewardExtra));

            rewardVideoAD.setVolumeOn(true);
            // The listener reads the ad from adCache in its load callback, so the entry put just
            // below must exist by then. If it is missing, the listener takes the fallback-or-fail
            // path.
            rewardVideoAD.loadAD();
            QbData qbData = new QbData();
            qbData.data = rewardVideoAD;
            adCache.put(adKey,qbData);
        } else{
            RewardVideoAD rewardVideoAD = new RewardVideoAD(activity, codeId,
                    new GdtRewardListener(sdkId, listener, activity, placementId, adKey, reportPrefix, startTime, showImmediately, continuation, userId, rewardExtra), true);
            // The standard ad is cached under adKey right after loadAD, and GdtRewardListener
            // looks it up there.
            rewardVideoAD.loadAD();
            //广告缓存
            QbData qbData = new QbData();
            qbData.data = rewardVideoAD;
            adCache.put(adKey,qbData);
        }
    }

    public static void loadKs(boolean retryFlag, boolean showImmediately, String reportPrefix, String rewardExtra,
                                String adKey, String placementId, String codeId, QbManager.Orientation orientation,
                                final Activity activity, String userId, final QbManager.IRewardVideoLoadListener listener,
                                final QbManagerHolder.Continuation continuation) {
        // An empty codeId skips KS and proceeds with the continuation, if any, without resetting
        // flags or timing.
        if(codeId.isEmpty()){
            Log.d(TAG,"");
            if (continuation != null) continuation.proceed();
            return ;
        }

        final Date startTime = new Date();
        ksFallbackUsed = false;

        if (orientation == QbManager.Orientation.VIDEO_HORIZONTAL) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // Landscape requests also switch the shared play config to landscape with sound on,
            // and the portrait branch builds the same config without landscape.
            ksPlayConfig = new KsVideoPlayConfig.Builder().showLandscape(true).videoSoundEnable(true).build();
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ksPlayConfig = new KsVideoPlayConfig.Builder().showLandscape(false).videoSoundEnable(true).build();
        }

        // The KS scene takes a numeric position id, so codeId is converted with
        // ValueUtils.getLong.
        KsScene scene = new KsScene.Builder(ValueUtils.getLong(codeId))
                .build();
        // retryFlag travels into the listener, where it decides whether error 330004 triggers a
        // re-init and reload.
        KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new KsRewardLoadListener(retryFlag, activity, showImmediately,
                        reportPrefix, rewardExtra, adKey, placementId, codeId, orientation, userId, listener, continuation, startTime));
    }

}
