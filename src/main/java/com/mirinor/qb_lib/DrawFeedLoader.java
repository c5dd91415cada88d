/*
 * Loads one full-screen vertical draw video ad from one of three ad SDKs and places its view into
 * the caller's container. Each load method builds an AdRequest through request() and then maps
 * that SDK's callbacks onto it for failure, show and click. Render success and render failure skip
 * the request and go straight to the caller's listener. The request gets no exposure or dismiss
 * hook, so req.exposed(false) stands in for exposure reporting. Unlike the other loaders, this
 * class keeps no list of loaded ads and has no destroy step.
 */
package com.mirinor.qb_lib;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.mirinor.mob.QbManager;
import com.mirinor.mob.utils.ValueUtils;
import com.mirinor.qb_lib.config.CsjConfig;
import com.mirinor.qb_lib.config.ChannelSixConfig;
import com.mirinor.qb_lib.config.GdtConfig;
import com.mirinor.qb_lib.config.KsConfig;
import com.mirinor.qb_lib.storage.DownloadConfig;

import java.util.List;

// 无限（竖屏）视频流：穿山甲、优量汇、快手 draw 广告的加载与展示
public class DrawFeedLoader {

    static final String TAG = "DrawFeed";

    // 上报去重标记：曝光(及加载失败)、(未用)、点击
    public static boolean[] shownFlags = {false, false, false};

    // 各平台失败回退只触发一次的标记，每次加载时重置
    static final boolean[] fallbackUsed = {false, false, false};

    /**
     * 加载穿山甲 draw 模板广告
     */
    public static void loadCsj(String time, int width, String requestId, String feedCode, String codeId,
                               Activity activity, ViewGroup container,
                               QbManager.IDrawFeedLoadListener listener,
                               QbManagerHolder.Continuation continuation) {
        // A null codeId throws here. An empty one only lets the continuation, if given, proceed:
        // no request is built and no flag is reset.
        if (codeId.isEmpty()) {
            Log.d(TAG, "loadDrawFeed_1_codeId为空");
            if (continuation != null) {
                continuation.proceed();
            }
            return;
        }
        // Clears this platform's slot before the request exists, so the new load starts with the
        // flag cleared.
        fallbackUsed[AdRequest.CSJ] = false;
        // Channel 1 is fixed for this SDK.
        final AdRequest req = request(1, time, requestId, feedCode, activity, container, listener, continuation);
        // Asks for one ad at the given width with height 0. Only the first returned ad is used.
        AdSlot adSlot = new AdSlot.Builder().setCodeId(codeId).setSupportDeepLink(true).setAdCount(1)
                .setExpressViewAcceptedSize(width, 0).setImageAcceptedSize(640, 320).build();
        // The ad loader is built on the application context rather than the activity.
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity.getApplicationContext());
        adNative.loadExpressDrawFeedAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d(TAG, "loadDrawFeed_1_onError_" + code + ":" + message);
                // Both report arguments carry "code:message"; for example, code 3 and message "x"
                // give "3:x" twice.
                req.failed(code + ":" + message, code + ":" + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                Log.d(TAG, "loadDrawFeed_1_onNativeExpressAdLoad");
                // A null or empty list is reported as a failure with empty messages.
                if (ads == null || ads.isEmpty()) {
                    req.failed("", "");
                    return;
                }
                final TTNativeExpressAd ad = ads.get(0);
                // Listeners are attached before render() is called below, so the render result
                // reaches them.
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d(TAG, "loadDrawFeed_1_onClicked");
                        // A click is reported with the CSJ draw callback setting.
                        req.clicked(CsjConfig.drawCallback);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        // Passes false where the banner and feed loaders pass a platform callback
                        // setting.
                        Log.d(TAG, "loadDrawFeed_1_onShow");
                        // draw 无曝光回调，只上报一次
                        req.exposed(false);
                    }

                    @Override
                    public void onRenderFail(View view, String message, int code) {
                        Log.d(TAG, "loadDrawFeed_1_onRenderFail_" + code + ":" + message);
                        // A render failure goes only to the listener and not to req.failed, so the
                        // request is not told of it.
                        listener.onRenderFail();
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        Log.d(TAG, "loadDrawFeed_1_onRenderSuccess");
                        // The view is placed before the listener hears of success, so the caller
                        // finds it already in the container.
                        req.show(ad.getExpressAdView());
                        listener.onRenderSuccess();
                    }
                });
                ad.render();
            }
        });
    }

    /**
     * 加载优量汇 draw 模板广告
     *
     * @param sdkId 渠道（2 或 6），上报与回调开关使用
     */
    public static void loadGdt(final int sdkId, String time, int width, String requestId, String feedCode,
                               String codeId, Activity activity, ViewGroup container,
                               QbManager.IDrawFeedLoadListener listener,
                               QbManagerHolder.Continuation continuation) {
        if (codeId.isEmpty()) {
            Log.d(TAG, "loadDrawFeed_2_codeId为空");
            if (continuation != null) {
                continuation.proceed();
            }
            return;
        }
        fallbackUsed[AdRequest.GDT] = false;
        // sdkId is passed through unchanged, so reporting follows the caller's channel.
        final AdRequest req = request(sdkId, time, requestId, feedCode, activity, container, listener, continuation);
        // A width of 0 or less asks for full width; for example, width 0 gives FULL_WIDTH by
        // AUTO_HEIGHT, and width 360 gives 360 by AUTO_HEIGHT.
        ADSize adSize = new ADSize(width > 0 ? width : ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        NativeExpressAD nativeExpressAD = new NativeExpressAD(activity, adSize, codeId, new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError error) {
                Log.d(TAG, "loadDrawFeed_2_onNo_" + error.getErrorCode() + ":" + error.getErrorMsg());
                // The first argument joins code and message with no separator, the second with a
                // colon.
                req.failed(error.getErrorCode() + "" + error.getErrorMsg(), error.getErrorCode() + ":" + error.getErrorMsg());
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                Log.d(TAG, "loadDrawFeed_2_onLoaded");
                // A null or empty list is reported as a failure with empty messages.
                if (list == null || list.isEmpty()) {
                    req.failed("", "");
                    return;
                }
                NativeExpressADView adView = list.get(0);
                // The download-confirm listener is installed only when DownloadConfig enables it.
                if (DownloadConfig.confirmEnabled) {
                    adView.setDownloadConfirmListener(DownloadConfig.confirmListener);
                }
                // The view goes into the container before render() is called, so a render failure
                // must remove it again, as onRenderFail does.
                req.show(adView);
                adView.render();
            }

            @Override
            public void onRenderFail(NativeExpressADView adView) {
                Log.d(TAG, "loadDrawFeed_2_onRenderFail");
                // Removes the view that onADLoaded placed, then tells only the listener. The
                // request is not told.
                req.container.removeView(adView);
                listener.onRenderFail();
            }

            @Override
            public void onRenderSuccess(NativeExpressADView adView) {
                Log.d(TAG, "loadDrawFeed_2_onRenderSuccess");
                // Only the listener hears of success, because the view was already placed in
                // onADLoaded.
                listener.onRenderSuccess();
            }

            @Override
            public void onADExposure(NativeExpressADView adView) {
                Log.d(TAG, "loadDrawFeed_2_onExposure");
                // draw 无曝光回调，只上报一次
                req.exposed(false);
            }

            @Override
            public void onADClicked(NativeExpressADView adView) {
                Log.d(TAG, "loadDrawFeed_2_onClicked");
                // An sdkId of 2 uses the GdtConfig setting. Any other value uses ChannelSixConfig.
                req.clicked(sdkId == 2 ? GdtConfig.drawCallback : ChannelSixConfig.drawCallback);
            }

            @Override
            public void onADClosed(NativeExpressADView adView) {
                // draw 回调无关闭事件，只移除视图
                Log.d(TAG, "loadDrawFeed_2_onClosed");
                // Only the view is removed. Nothing is reported to the request or the listener.
                req.container.removeView(adView);
            }

            @Override
            public void onADLeftApplication(NativeExpressADView adView) {
                Log.d(TAG, "loadDrawFeed_2_onLeftApplication");
            }
        });
        // Requests exactly one ad, and onADLoaded uses only the first.
        nativeExpressAD.loadAD(1);
    }

    /**
     * 加载快手 draw 广告（无重试）
     */
    public static void loadKs(String time, int width, String requestId, String feedCode, String codeId,
                              final Activity activity, ViewGroup container,
                              QbManager.IDrawFeedLoadListener listener,
                              QbManagerHolder.Continuation continuation) {
        if (codeId.isEmpty()) {
            Log.d(TAG, "loadDrawFeed_5_codeId为空");
            if (continuation != null) {
                continuation.proceed();
            }
            return;
        }
        // Clears the KS slot before the request is built for channel 5.
        fallbackUsed[AdRequest.KS] = false;
        final AdRequest req = request(5, time, requestId, feedCode, activity, container, listener, continuation);
        // The code id is turned into the numeric id KsScene.Builder takes. Only a width is set,
        // with no height.
        KsScene scene = new KsScene.Builder(ValueUtils.getLong(codeId)).width(width).adNum(1).build();
        KsAdSDK.getLoadManager().loadDrawAd(scene, new KsLoadManager.DrawAdListener() {
            @Override
            public void onError(int code, String msg) {
                Log.d(TAG, "loadDrawFeed_5_onError_" + code + ":" + msg);
                // The first argument has no separator between code and message, the second has a
                // colon.
                req.failed(code + "" + msg, code + ":" + msg);
            }

            @Override
            public void onDrawAdLoad(List<KsDrawAd> list) {
                Log.d(TAG, "loadDrawFeed_5_onDrawAdLoad");
                // A null or empty list is reported as a failure with empty messages.
                if (list == null || list.isEmpty()) {
                    req.failed("", "");
                    return;
                }
                // Only the first ad is used, since one was requested.
                KsDrawAd ad = list.get(0);
                ad.setAdInteractionListener(new KsDrawAd.AdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        Log.d(TAG, "loadDrawFeed_5_onShow");
                        // draw 无曝光回调，只上报一次
                        req.exposed(false);
                    }

                    @Override
                    public void onAdClicked() {
                        Log.d(TAG, "loadDrawFeed_5_onClicked");
                        req.clicked(KsConfig.drawCallback);
                    }

                    @Override
                    public void onVideoPlayStart() {
                        Log.d(TAG, "loadDrawFeed_5_onVideoPlayStart");
                    }

                    @Override
                    public void onVideoPlayPause() {
                        Log.d(TAG, "loadDrawFeed_5_onVideoPlayPause");
                    }

                    @Override
                    public void onVideoPlayResume() {
                        Log.d(TAG, "loadDrawFeed_5_onVideoPlayResume");
                    }

                    @Override
                    public void onVideoPlayEnd() {
                        Log.d(TAG, "loadDrawFeed_5_onVideoPlayEnd");
                    }

                    @Override
                    public void onVideoPlayError() {
                        Log.d(TAG, "loadDrawFeed_5_onVideoPlayError");
                    }
                });
                // 快手 draw 无渲染回调，视图放入容器即视为渲染成功
                req.show(ad.getDrawView(activity));
                // Success is reported right after the view is placed, so a caller can never get
                // onRenderFail for this SDK.
                listener.onRenderSuccess();
            }
        });
    }

    // 一次 draw 请求（逻辑在 AdRequest）：接上本加载器的上报标记、回退标记与监听；draw 无曝光、关闭回调
    static AdRequest request(int sdkId, String time, String requestId, String feedCode, Activity activity,
                             ViewGroup container, QbManager.IDrawFeedLoadListener listener,
                             QbManagerHolder.Continuation continuation) {
        // Passes null for the exposure and dismiss hooks, so the listener's click and failure are
        // the only calls the request can make on it.
        return new AdRequest(sdkId, time, requestId, feedCode, activity, container, continuation,
                () -> shownFlags, fallbackUsed,
                null, () -> listener.onClicked(), null, msg -> listener.onFail(msg));
    }
}
