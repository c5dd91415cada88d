/*
 * Loads one template feed ad from one of three ad SDKs and places its view into the caller's
 * container. Each load method resets its platform's fallback flag, builds an AdRequest through
 * request(), and maps the SDK callbacks onto the request's failed, show, exposed, clicked and
 * dismissed calls. The request links this class's shared report flags, fallback flags and the
 * caller's listener. CSJ and GDT ads are cached in cachedAds for destroy(). KS ads are not cached,
 * so destroy() never touches them.
 */
package com.mirinor.qb_lib;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.mirinor.mob.QbManager;
import com.mirinor.mob.bean.QbData;
import com.mirinor.mob.utils.ValueUtils;
import com.mirinor.qb_lib.config.CsjConfig;
import com.mirinor.qb_lib.config.ChannelSixConfig;
import com.mirinor.qb_lib.config.GdtConfig;
import com.mirinor.qb_lib.config.KsConfig;
import com.mirinor.qb_lib.storage.DownloadConfig;

import java.util.ArrayList;
import java.util.List;

// 信息流：穿山甲、优量汇、快手模板信息流的加载与展示
public class FeedLoader {

    static final String TAG = "Feed";

    // 上报去重标记：曝光(及加载失败)、(未用)、点击
    public static boolean[] shownFlags = {false, false, false};

    // 各平台失败回退只触发一次的标记，每次加载时重置
    static final boolean[] fallbackUsed = {false, false, false};

    // 已加载的广告，destroy 时销毁
    static final List<QbData> cachedAds = new ArrayList<>();

    /**
     * 加载穿山甲模板信息流
     */
    public static void loadCsj(String time, String requestId, String feedCode, String codeId, int width, int height,
                               final Activity activity, ViewGroup container,
                               QbManager.IFeedLoadListener listener,
                               QbManagerHolder.Continuation continuation) {
        // A null codeId throws here. An empty one only lets the continuation, if given, proceed:
        // nothing is loaded and no flag is reset.
        if (codeId.isEmpty()) {
            Log.d(TAG, "loadFeed_1_codeId为空");
            if (continuation != null) {
                continuation.proceed();
            }
            return;
        }
        // Clears this platform's slot before the request is built, so the new load starts with the
        // flag cleared.
        fallbackUsed[AdRequest.CSJ] = false;
        final AdRequest req = request(1, time, requestId, feedCode, activity, container, listener, continuation);
        // Asks for one ad at the caller's width and height. Only ads.get(0) is used below.
        AdSlot adSlot = new AdSlot.Builder().setCodeId(codeId).setSupportDeepLink(true).setAdCount(1)
                .setExpressViewAcceptedSize(width, height).setImageAcceptedSize(640, 320).build();
        // The ad loader is built on the application context rather than the activity.
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity.getApplicationContext());
        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d(TAG, "loadFeed_1_onError_" + code + ":" + message);
                // Both report arguments carry "code:message"; for example, code 3 and message "x"
                // give "3:x" twice.
                req.failed(code + ":" + message, code + ":" + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                Log.d(TAG, "loadFeed_1_onNativeExpressAdLoad");
                // A null or empty list is reported as a failure with empty messages.
                if (ads == null || ads.isEmpty()) {
                    req.failed("", "");
                    return;
                }
                final TTNativeExpressAd ad = ads.get(0);
                // Cached before rendering, so destroy() can release it even if rendering fails.
                cache(ad);
                // Listeners are attached before render() is called below, so the render result
                // reaches them.
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d(TAG, "loadFeed_1_onClicked");
                        req.clicked(CsjConfig.feedCallback);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d(TAG, "loadFeed_1_onShow");
                        req.exposed(CsjConfig.feedCallback);
                    }

                    @Override
                    public void onRenderFail(View view, String message, int code) {
                        Log.d(TAG, "loadFeed_1_onRenderFail_" + code + ":" + message);
                        // Unlike the draw loader, a render failure here goes through req.failed.
                        req.failed(code + ":" + message, code + ":" + message);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        Log.d(TAG, "loadFeed_1_onRenderSuccess");
                        // The view is placed only after a successful render.
                        req.show(ad.getExpressAdView());
                    }
                });
                ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onShow() {
                        Log.d(TAG, "loadFeed_1_onDislikeShow");
                    }

                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        Log.d(TAG, "loadFeed_1_onDislikeSelected_" + value);
                        // Only an actual dislike choice counts as a dismissal. Showing or
                        // cancelling the dialog is only logged.
                        req.dismissed();
                    }

                    @Override
                    public void onCancel() {
                        Log.d(TAG, "loadFeed_1_onDislikeCancel");
                    }
                });
                ad.render();
            }
        });
    }

    /**
     * 加载优量汇模板信息流
     *
     * @param sdkId 渠道（2 或 6），上报与回调开关使用
     */
    public static void loadGdt(final int sdkId, String time, String requestId, String feedCode, String codeId,
                               int width, int height, Activity activity, ViewGroup container,
                               QbManager.IFeedLoadListener listener,
                               QbManagerHolder.Continuation continuation) {
        if (codeId.isEmpty()) {
            Log.d(TAG, "loadFeed_2_codeId为空");
            if (continuation != null) {
                continuation.proceed();
            }
            return;
        }
        fallbackUsed[AdRequest.GDT] = false;
        // sdkId is passed through unchanged, so reporting follows the caller's channel.
        final AdRequest req = request(sdkId, time, requestId, feedCode, activity, container, listener, continuation);
        // A value of 0 or less falls back to the SDK's automatic size; for example, width 0 and
        // height 250 give FULL_WIDTH by 250, and 360 by 0 gives 360 by AUTO_HEIGHT.
        ADSize adSize = new ADSize(width > 0 ? width : ADSize.FULL_WIDTH, height > 0 ? height : ADSize.AUTO_HEIGHT);
        NativeExpressAD nativeExpressAD = new NativeExpressAD(activity, adSize, codeId, new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError error) {
                Log.d(TAG, "loadFeed_2_onNo_" + error.getErrorCode() + ":" + error.getErrorMsg());
                // The first argument joins code and message with no separator, the second with a
                // colon.
                req.failed(error.getErrorCode() + "" + error.getErrorMsg(), error.getErrorCode() + ":" + error.getErrorMsg());
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                Log.d(TAG, "loadFeed_2_onLoaded");
                // A null or empty list is reported as a failure with empty messages.
                if (list == null || list.isEmpty()) {
                    req.failed("", "");
                    return;
                }
                NativeExpressADView adView = list.get(0);
                // Cached before render(), so destroy() covers it even if rendering fails.
                cache(adView);
                if (DownloadConfig.confirmEnabled) {
                    adView.setDownloadConfirmListener(DownloadConfig.confirmListener);
                }
                // The view is in the container before render() is called, so onRenderFail must
                // take it out again.
                req.show(adView);
                adView.render();
            }

            @Override
            public void onRenderFail(NativeExpressADView adView) {
                Log.d(TAG, "loadFeed_2_onRenderFail");
                // Removes the view placed in onADLoaded, then reports the fixed text "renderFail"
                // as both messages.
                req.container.removeView(adView);
                req.failed("renderFail", "renderFail");
            }

            @Override
            public void onRenderSuccess(NativeExpressADView adView) {
                // Nothing is reported, because the view was already placed in onADLoaded.
                Log.d(TAG, "loadFeed_2_onRenderSuccess");
            }

            @Override
            public void onADExposure(NativeExpressADView adView) {
                Log.d(TAG, "loadFeed_2_onExposure");
                // An sdkId of 2 uses the GdtConfig setting. Any other value, including 6, uses
                // ChannelSixConfig.
                req.exposed(sdkId == 2 ? GdtConfig.feedCallback : ChannelSixConfig.feedCallback);
            }

            @Override
            public void onADClicked(NativeExpressADView adView) {
                Log.d(TAG, "loadFeed_2_onClicked");
                req.clicked(sdkId == 2 ? GdtConfig.feedCallback : ChannelSixConfig.feedCallback);
            }

            @Override
            public void onADClosed(NativeExpressADView adView) {
                Log.d(TAG, "loadFeed_2_onClosed");
                // A close is reported as a dismissal. The view is not removed here.
                req.dismissed();
            }

            @Override
            public void onADLeftApplication(NativeExpressADView adView) {
                Log.d(TAG, "loadFeed_2_onLeftApplication");
            }
        });
        // Requests exactly one ad, and onADLoaded uses only the first.
        nativeExpressAD.loadAD(1);
    }

    /**
     * 加载快手模板信息流（无重试）
     */
    public static void loadKs(String time, String requestId, String feedCode, String codeId, int width, int height,
                              final Activity activity, ViewGroup container,
                              QbManager.IFeedLoadListener listener,
                              QbManagerHolder.Continuation continuation) {
        if (codeId.isEmpty()) {
            Log.d(TAG, "loadFeed_5_codeId为空");
            if (continuation != null) {
                continuation.proceed();
            }
            return;
        }
        fallbackUsed[AdRequest.KS] = false;
        // KS loads are built for channel 5.
        final AdRequest req = request(5, time, requestId, feedCode, activity, container, listener, continuation);
        // The code id is turned into the numeric id KsScene.Builder takes, with the caller's width
        // and height.
        KsScene scene = new KsScene.Builder(ValueUtils.getLong(codeId)).width(width).height(height).adNum(1).build();
        KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                Log.d(TAG, "loadFeed_5_onError_" + code + ":" + msg);
                // The first argument has no separator between code and message, the second has a
                // colon.
                req.failed(code + "" + msg, code + ":" + msg);
            }

            @Override
            public void onFeedAdLoad(List<KsFeedAd> list) {
                Log.d(TAG, "loadFeed_5_onFeedAdLoad");
                // A null or empty list is reported as a failure with empty messages.
                if (list == null || list.isEmpty()) {
                    req.failed("", "");
                    return;
                }
                // Not cached, so destroy() does not release KS feed ads.
                KsFeedAd ad = list.get(0);
                ad.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        Log.d(TAG, "loadFeed_5_onShow");
                        // Exposure and click both use the KsConfig feed callback setting.
                        req.exposed(KsConfig.feedCallback);
                    }

                    @Override
                    public void onAdClicked() {
                        Log.d(TAG, "loadFeed_5_onClicked");
                        req.clicked(KsConfig.feedCallback);
                    }

                    @Override
                    public void onDislikeClicked() {
                        Log.d(TAG, "loadFeed_5_onDislikeClicked");
                        // The dislike button is reported as a dismissal.
                        req.dismissed();
                    }

                    @Override
                    public void onDownloadTipsDialogShow() {
                        Log.d(TAG, "loadFeed_5_onDownloadTipsDialogShow");
                    }

                    @Override
                    public void onDownloadTipsDialogDismiss() {
                        Log.d(TAG, "loadFeed_5_onDownloadTipsDialogDismiss");
                    }
                });
                // The feed view is placed as soon as it loads, with no render call or render
                // callback.
                req.show(ad.getFeedView(activity));
            }
        });
    }

    /**
     * Wraps the SDK object in a QbData so both cached SDK types share one list.
     */
    static void cache(Object ad) {
        QbData adWrapper = new QbData();
        adWrapper.data = ad;
        cachedAds.add(adWrapper);
    }

    /**
     * 销毁已加载的信息流
     */
    public static void destroy() {
        // Only TTNativeExpressAd and NativeExpressADView are recognised. Each destroy runs in its
        // own try, so an exception is logged and the remaining ads are still released.
        for (QbData adWrapper : cachedAds) {
            try {
                if (adWrapper.data instanceof TTNativeExpressAd) {
                    ((TTNativeExpressAd) adWrapper.data).destroy();
                } else if (adWrapper.data instanceof NativeExpressADView) {
                    ((NativeExpressADView) adWrapper.data).destroy();
                }
            } catch (Exception e) {
                Log.e(TAG, "destroy_" + e.getMessage());
            }
        }
        // Clearing after the loop keeps a later destroy() from repeating calls on ads already
        // released.
        cachedAds.clear();
    }

    // 一次信息流请求（逻辑在 AdRequest）：接上本加载器的上报标记、回退标记与监听
    static AdRequest request(int sdkId, String time, String requestId, String feedCode, Activity activity,
                             ViewGroup container, QbManager.IFeedLoadListener listener,
                             QbManagerHolder.Continuation continuation) {
        // The listener is used only inside these lambdas, so a null listener fails only when the
        // request fires one of them.
        return new AdRequest(sdkId, time, requestId, feedCode, activity, container, continuation,
                () -> shownFlags, fallbackUsed,
                () -> listener.onExposure(), () -> listener.onClicked(), () -> listener.onDismiss(),
                msg -> listener.onFail(msg));
    }
}
