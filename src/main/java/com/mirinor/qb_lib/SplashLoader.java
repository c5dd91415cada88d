/*
 * Loads one splash ad from one of three ad SDKs, shows it through an AdRequest, and reports the
 * outcome to a QbManager.ISplashLoadListener. loadCsj, loadGdt and loadKs each run the same steps.
 * They skip to the continuation when the code id is empty, clear their own slot in fallbackUsed,
 * and build an AdRequest through request. The SDK callbacks then drive that request: errors go to
 * req.failed, exposures and clicks go to req.exposed and req.clicked with the platform's splash
 * callback switch, and skip or end go straight to listener.onDismiss. The static shownFlags,
 * fallbackUsed and gdtSplashAd are shared by every load that runs through this class.
 */
package com.mirinor.qb_lib;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.mirinor.mob.QbManager;
import com.mirinor.mob.utils.ValueUtils;
import com.mirinor.qb_lib.config.CsjConfig;
import com.mirinor.qb_lib.config.ChannelSixConfig;
import com.mirinor.qb_lib.config.GdtConfig;
import com.mirinor.qb_lib.config.KsConfig;
import com.mirinor.qb_lib.storage.DownloadConfig;

// 开屏广告：穿山甲、优量汇、快手的加载与展示
public class SplashLoader {

    static final String TAG = "Splash";

    // 上报去重标记：曝光(及加载失败)、(未用)、点击
    public static boolean[] shownFlags = {false, false, false};

    // 各平台失败回退只触发一次的标记，每次加载时重置
    static final boolean[] fallbackUsed = {false, false, false};

    // 优量汇开屏（缓存模式下加载完成后再展示）
    static SplashAD gdtSplashAd = null;

    /**
     * 加载穿山甲开屏广告
     */
    public static void loadCsj(String time, String requestId, String splashCode, String codeId,
                               Activity activity, ViewGroup container,
                               QbManager.ISplashLoadListener listener,
                               QbManagerHolder.Continuation continuation) {
        // An empty code id means this platform is not set up, so no request is made and control
        // passes to the continuation, if one is given. codeId must be non-null because isEmpty is
        // called on it.
        if (codeId.isEmpty()) {
            Log.d(TAG, "loadSplash_1_codeId为空");
            if (continuation != null) {
                continuation.proceed();
            }
            return;
        }
        // Clears only this platform's fallback mark, so a fallback used by an earlier load does
        // not block one for this load.
        fallbackUsed[AdRequest.CSJ] = false;
        // Channel id 1 tags this request, and every SDK callback below captures the same req, so
        // all reports for this load go through one object.
        final AdRequest req = request(1, time, requestId, splashCode, activity, container, listener, continuation);
        // Asks for a single ad, allows deep links, and sets an accepted image size of 640x320.
        AdSlot adSlot = new AdSlot.Builder().setCodeId(codeId).setSupportDeepLink(true).setAdCount(1).setImageAcceptedSize(640, 320).build();
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity.getApplicationContext());
        // The trailing 3500 is the timeout in milliseconds given to loadSplashAd. When it runs
        // out, the SDK reports through onTimeout.
        adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d(TAG, "loadSplash_1_onError_" + code + ":" + message);
                // Here the short and the detailed failure texts are both "code:message". The other
                // two loaders drop the colon from the short text.
                req.failed(code + ":" + message, code + ":" + message);
            }

            @Override
            public void onTimeout() {
                Log.d(TAG, "loadSplash_1_onTimeout");
                req.failed("请求超时", "请求超时");
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                Log.d(TAG, "loadSplash_1_onSplashAdLoad");
                // Adds a true entry to QbManagerHolder.splashTimeoutFlags as soon as an ad
                // arrives, the same mark that the failure handler built in request adds.
                QbManagerHolder.splashTimeoutFlags.add(true);
                // The interaction listener is attached before req.show receives the view, so show
                // and click events from the first display reach this request.
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d(TAG, "loadSplash_1_onShow");
                        req.exposed(CsjConfig.splashCallback);
                    }

                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d(TAG, "loadSplash_1_onClicked");
                        req.clicked(CsjConfig.splashCallback);
                    }

                    @Override
                    public void onAdSkip() {
                        Log.d(TAG, "loadSplash_1_onSkip");
                        // A skip and the end of the countdown both finish the splash the same way:
                        // onDismiss is called directly, without going through req.
                        listener.onDismiss();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d(TAG, "loadSplash_1_onTimeOver");
                        listener.onDismiss();
                    }
                });
                // Display is left to req.show with the SDK's view. Unlike loadGdt, this loader
                // never touches container itself.
                req.show(ad.getSplashView());
            }
        }, 3500);
    }

    /**
     * 加载优量汇开屏广告
     *
     * @param sdkId   渠道（2 或 6），上报与回调开关使用
     * @param isCache true 先只拉取，加载完成后再展示到容器；false 拉取并直接展示
     */
    public static void loadGdt(final int sdkId, String time, String requestId, String splashCode, String codeId,
                               Activity activity, final ViewGroup container, View skipContainer, int fetchDelay,
                               final boolean isCache, QbManager.ISplashLoadListener listener,
                               QbManagerHolder.Continuation continuation) {
        // Same early exit as loadCsj, logged under channel 2 whichever sdkId was passed.
        if (codeId.isEmpty()) {
            Log.d(TAG, "loadSplash_2_codeId为空");
            if (continuation != null) {
                continuation.proceed();
            }
            return;
        }
        // sdkId 2 and sdkId 6 both use the AdRequest.GDT slot of fallbackUsed, so resetting it
        // here covers both.
        fallbackUsed[AdRequest.GDT] = false;
        final AdRequest req = request(sdkId, time, requestId, splashCode, activity, container, listener, continuation);
        // The SplashAD is kept in the static gdtSplashAd because onADLoaded must reach it to call
        // showAd in cache mode. Each call replaces the previous instance. skipContainer and
        // fetchDelay go straight to the SDK constructor.
        gdtSplashAd = new SplashAD(activity, skipContainer, codeId, new SplashADListener() {
            @Override
            public void onADLoaded(long expireTimestamp) {
                Log.d(TAG, "loadSplash_2_onLoaded");
                QbManagerHolder.splashTimeoutFlags.add(true);
                // In cache mode nothing is on screen until this point, and the container is
                // emptied first so the ad is its only child. In direct mode fetchAndShowIn has
                // already placed the ad, so nothing more happens here.
                if (isCache) {
                    container.removeAllViews();
                    gdtSplashAd.showAd(container);
                }
            }

            @Override
            public void onADPresent() {
                // Presentation is only logged; exposure is reported from onADExposure.
                Log.d(TAG, "loadSplash_2_onPresent");
            }

            @Override
            public void onADExposure() {
                Log.d(TAG, "loadSplash_2_onExposure");
                // Any sdkId other than 2 reports with ChannelSixConfig's switch. For example,
                // sdkId 2 uses GdtConfig.splashCallback and sdkId 6 uses
                // ChannelSixConfig.splashCallback.
                req.exposed(sdkId == 2 ? GdtConfig.splashCallback : ChannelSixConfig.splashCallback);
            }

            @Override
            public void onADClicked() {
                Log.d(TAG, "loadSplash_2_onClicked");
                req.clicked(sdkId == 2 ? GdtConfig.splashCallback : ChannelSixConfig.splashCallback);
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                // 倒计时，不处理
            }

            @Override
            public void onADDismissed() {
                Log.d(TAG, "loadSplash_2_onDismissed");
                listener.onDismiss();
            }

            @Override
            public void onNoAD(AdError error) {
                Log.d(TAG, "loadSplash_2_onNo_" + error.getErrorCode() + ":" + error.getErrorMsg());
                // The short text joins code and message with no separator, while the detailed text
                // uses a colon. For example, code 12 with message "abc" gives "12abc" and
                // "12:abc".
                req.failed(error.getErrorCode() + "" + error.getErrorMsg(), error.getErrorCode() + ":" + error.getErrorMsg());
            }
        }, fetchDelay);
        // The download-confirm listener is attached before any fetch, so it applies to this ad.
        // When confirmEnabled is false, no listener is set.
        if (DownloadConfig.confirmEnabled) {
            gdtSplashAd.setDownloadConfirmListener(DownloadConfig.confirmListener);
        }
        // Cache mode only fetches and leaves display to onADLoaded. Otherwise the container is
        // cleared and the SDK fetches and shows in one step.
        if (isCache) {
            gdtSplashAd.fetchAdOnly();
        } else {
            container.removeAllViews();
            gdtSplashAd.fetchAndShowIn(container);
        }
    }

    /**
     * 加载快手开屏广告
     *
     * @param retry 是否为重试请求（330004 时重新初始化并重试一次）
     */
    public static void loadKs(final boolean retry, final String time, final String requestId, final String splashCode,
                              final String codeId, final Activity activity, final ViewGroup container,
                              final QbManager.ISplashLoadListener listener,
                              final QbManagerHolder.Continuation continuation) {
        if (codeId.isEmpty()) {
            Log.d(TAG, "loadSplash_5_codeId为空");
            if (continuation != null) {
                continuation.proceed();
            }
            return;
        }
        // On the retry path loadKs runs again, so this reset and the request call repeat and the
        // second attempt gets a fresh AdRequest.
        fallbackUsed[AdRequest.KS] = false;
        final AdRequest req = request(5, time, requestId, splashCode, activity, container, listener, continuation);
        // The code id is turned into a number with ValueUtils.getLong for the scene builder, and
        // one ad is requested.
        KsScene scene = new KsScene.Builder(ValueUtils.getLong(codeId)).adNum(1).build();
        KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
            @Override
            public void onError(int code, String msg) {
                Log.d(TAG, "loadSplash_5_onError_" + code + ":" + msg);
                // 未重试且错误码为 330004 时，重新初始化并延迟 200ms 重新请求一次
                if (!retry && code == 330004) {
                    // Returning below means this attempt's req never reports failure. The delayed
                    // call passes retry=true, so a second 330004 falls through to req.failed,
                    // which allows at most one retry per load.
                    QbManagerHolder.initKs(activity);
                    QbManagerHolder.mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadKs(true, time, requestId, splashCode, codeId, activity, container, listener, continuation);
                        }
                    }, 200);
                    return;
                }
                req.failed(code + "" + msg, code + ":" + msg);
            }

            @Override
            public void onRequestResult(int count) {
                // The result count is only logged; a successful load is handled in
                // onSplashScreenAdLoad.
                Log.d(TAG, "loadSplash_5_onRequestResult_" + count);
            }

            @Override
            public void onSplashScreenAdLoad(KsSplashScreenAd ad) {
                Log.d(TAG, "loadSplash_5_onSplashScreenAdLoad");
                QbManagerHolder.splashTimeoutFlags.add(true);
                // The view is built with its interaction listener already attached and then handed
                // to req.show.
                req.show(ad.getView(activity, new KsSplashScreenAd.SplashScreenAdInteractionListener() {
                    @Override
                    public void onAdShowStart() {
                        Log.d(TAG, "loadSplash_5_onShowStart");
                        req.exposed(KsConfig.splashCallback);
                    }

                    @Override
                    public void onAdClicked() {
                        Log.d(TAG, "loadSplash_5_onClicked");
                        req.clicked(KsConfig.splashCallback);
                    }

                    @Override
                    public void onSkippedAd() {
                        Log.d(TAG, "loadSplash_5_onSkipped");
                        // A skip and a normal end both go to listener.onDismiss.
                        listener.onDismiss();
                    }

                    @Override
                    public void onAdShowEnd() {
                        Log.d(TAG, "loadSplash_5_onShowEnd");
                        listener.onDismiss();
                    }

                    @Override
                    public void onAdShowError(int code, String msg) {
                        Log.d(TAG, "loadSplash_5_onShowError_" + code + ":" + msg);
                        // A show error after a successful load is still reported as a failure,
                        // with the same short and colon-separated texts as a load error.
                        req.failed(code + "" + msg, code + ":" + msg);
                    }
                }));
            }
        });
    }

    // 一次开屏请求（逻辑在 AdRequest）：接上本加载器的上报标记、回退标记与监听；开屏关闭时直接回调 onDismiss（不移除视图）
    static AdRequest request(int sdkId, String time, String requestId, String splashCode, Activity activity,
                             ViewGroup container, QbManager.ISplashLoadListener listener,
                             QbManagerHolder.Continuation continuation) {
        // shownFlags is passed through a supplier that reads the static field on each call, so a
        // new array assigned to it later is still seen. fallbackUsed is passed as the array itself
        // and is shared by all requests. The failure handler adds a true entry to
        // splashTimeoutFlags before calling listener.onFail, as each loader does on a successful
        // load.
        return new AdRequest(sdkId, time, requestId, splashCode, activity, container, continuation,
                () -> shownFlags, fallbackUsed,
                () -> listener.onExposure(), () -> listener.onClicked(), null,
                msg -> { QbManagerHolder.splashTimeoutFlags.add(true); listener.onFail(msg); });
    }
}
