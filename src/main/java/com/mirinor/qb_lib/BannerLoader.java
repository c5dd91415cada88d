/*
 * Loads one rotating banner ad at a time from either of two ad SDKs and places its view into the
 * caller's container. Each load method builds an AdRequest through request(), which links this
 * class's shared report flags, fallback flags and the caller's listener. The SDK callbacks then
 * report failure, show, exposure, click or dismissal through that request. Loaded ads are kept in
 * cachedAds until destroy() releases them all. Any load method must run before destroy() has
 * anything to release.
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
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.mirinor.mob.QbManager;
import com.mirinor.mob.bean.QbData;
import com.mirinor.qb_lib.config.CsjConfig;
import com.mirinor.qb_lib.config.ChannelSixConfig;
import com.mirinor.qb_lib.config.GdtConfig;
import com.mirinor.qb_lib.storage.DownloadConfig;

import java.util.ArrayList;
import java.util.List;

// 轮播banner：穿山甲、优量汇的加载与展示（快手无banner）
public class BannerLoader {

    static final String TAG = "Banner";

    // 上报去重标记：曝光(及加载失败)、(未用)、点击
    public static boolean[] shownFlags = {false, false, false};

    // 各平台失败回退只触发一次的标记，每次加载时重置
    static final boolean[] fallbackUsed = {false, false, false};

    // 已加载的广告，destroy 时销毁
    static final List<QbData> cachedAds = new ArrayList<>();

    /**
     * 加载穿山甲banner
     */
    public static void loadCsj(String time, String requestId, String bannerCode, String codeId, int width,
                               final Activity activity, ViewGroup container,
                               QbManager.IBannerLoadListener listener,
                               QbManagerHolder.Continuation continuation) {
        // A null codeId throws here. An empty one skips this platform: the continuation, if given,
        // proceeds, and no request is built, no SDK call is made and no fallback flag is reset.
        if (codeId.isEmpty()) {
            Log.d(TAG, "loadBanner_1_codeId为空");
            if (continuation != null) {
                continuation.proceed();
            }
            return;
        }
        // Clears this platform's slot before the request is built, so the new load starts from a
        // cleared flag.
        fallbackUsed[AdRequest.CSJ] = false;
        final AdRequest req = request(1, time, requestId, bannerCode, activity, container, listener, continuation);
        // Asks for exactly one ad with the given width and height 0 for the express view. Only
        // ads.get(0) is used below.
        AdSlot adSlot = new AdSlot.Builder().setCodeId(codeId).setSupportDeepLink(true).setAdCount(1)
                .setExpressViewAcceptedSize(width, 0).setImageAcceptedSize(640, 320).build();
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity.getApplicationContext());
        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d(TAG, "loadBanner_1_onError_" + code + ":" + message);
                // Both report arguments get the same text; for example, code 40 and message "x"
                // give "40:x" twice.
                req.failed(code + ":" + message, code + ":" + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                Log.d(TAG, "loadBanner_1_onNativeExpressAdLoad");
                // An empty or null result counts as a failure with two empty messages.
                if (ads == null || ads.isEmpty()) {
                    req.failed("", "");
                    return;
                }
                final TTNativeExpressAd ad = ads.get(0);
                // Cached as soon as it arrives, so destroy() can release it even if rendering
                // later fails.
                cache(ad);
                // Listeners are attached before render() is called below, so the render result
                // reaches them.
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d(TAG, "loadBanner_1_onClicked");
                        req.clicked(CsjConfig.bannerCallback);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d(TAG, "loadBanner_1_onShow");
                        req.exposed(CsjConfig.bannerCallback);
                    }

                    @Override
                    public void onRenderFail(View view, String message, int code) {
                        Log.d(TAG, "loadBanner_1_onRenderFail_" + code + ":" + message);
                        req.failed(code + ":" + message, code + ":" + message);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        Log.d(TAG, "loadBanner_1_onRenderSuccess");
                        // The view goes to the request only after a successful render. A render
                        // failure never places it.
                        req.show(ad.getExpressAdView());
                    }
                });
                ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onShow() {
                        Log.d(TAG, "loadBanner_1_onDislikeShow");
                    }

                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        Log.d(TAG, "loadBanner_1_onDislikeSelected_" + value);
                        // Only an actual dislike choice counts as a dismissal. Showing or
                        // cancelling the dislike dialog is only logged.
                        req.dismissed();
                    }

                    @Override
                    public void onCancel() {
                        Log.d(TAG, "loadBanner_1_onDislikeCancel");
                    }
                });
                ad.render();
            }
        });
    }

    /**
     * 加载优量汇banner
     *
     * @param sdkId 渠道（2 或 6），上报与回调开关使用
     */
    public static void loadGdt(final int sdkId, String time, String requestId, String bannerCode, String codeId,
                               Activity activity, ViewGroup container,
                               QbManager.IBannerLoadListener listener,
                               QbManagerHolder.Continuation continuation) {
        if (codeId.isEmpty()) {
            Log.d(TAG, "loadBanner_2_codeId为空");
            if (continuation != null) {
                continuation.proceed();
            }
            return;
        }
        fallbackUsed[AdRequest.GDT] = false;
        // sdkId is passed through unchanged, so the request and the callback choice below follow
        // the caller's channel.
        final AdRequest req = request(sdkId, time, requestId, bannerCode, activity, container, listener, continuation);
        UnifiedBannerView bannerView = new UnifiedBannerView(activity, codeId, new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError error) {
                Log.d(TAG, "loadBanner_2_onNo_" + error.getErrorCode() + ":" + error.getErrorMsg());
                // This path puts the banner view into the container before loading, so it is
                // removed here before the failure is reported.
                req.container.removeView(req.adView);
                // The first argument joins code and message with no separator, the second with a
                // colon; for example, code 7 and "x" give "7x" and "7:x".
                req.failed(error.getErrorCode() + "" + error.getErrorMsg(), error.getErrorCode() + ":" + error.getErrorMsg());
            }

            @Override
            public void onADReceive() {
                Log.d(TAG, "loadBanner_2_onReceive");
            }

            @Override
            public void onADExposure() {
                Log.d(TAG, "loadBanner_2_onExposure");
                // An sdkId of 2 uses the GdtConfig setting. Any other value, including 6, uses
                // ChannelSixConfig.
                req.exposed(sdkId == 2 ? GdtConfig.bannerCallback : ChannelSixConfig.bannerCallback);
            }

            @Override
            public void onADClosed() {
                Log.d(TAG, "loadBanner_2_onClosed");
                req.dismissed();
            }

            @Override
            public void onADClicked() {
                Log.d(TAG, "loadBanner_2_onClicked");
                req.clicked(sdkId == 2 ? GdtConfig.bannerCallback : ChannelSixConfig.bannerCallback);
            }

            @Override
            public void onADLeftApplication() {
                Log.d(TAG, "loadBanner_2_onLeftApplication");
            }
        });
        // The download-confirm listener is installed only when DownloadConfig enables it.
        if (DownloadConfig.confirmEnabled) {
            bannerView.setDownloadConfirmListener(DownloadConfig.confirmListener);
        }
        // Cached before loading, so destroy() covers it even if no ad ever arrives.
        cache(bannerView);
        // banner 视图先放入容器，广告到达后显示在其中
        req.show(bannerView);
        // Runs only after the view is already in the container, as the comment above requires.
        bannerView.loadAD();
    }

    /**
     * Wraps any SDK object in a QbData so both SDK types can share one list.
     */
    static void cache(Object ad) {
        QbData adWrapper = new QbData();
        adWrapper.data = ad;
        cachedAds.add(adWrapper);
    }

    /**
     * 销毁已加载的banner
     */
    public static void destroy() {
        // Only the two SDK types cached above are recognised. Each destroy runs in its own try, so
        // an exception is logged and the loop goes on with the next entry.
        for (QbData adWrapper : cachedAds) {
            try {
                if (adWrapper.data instanceof TTNativeExpressAd) {
                    ((TTNativeExpressAd) adWrapper.data).destroy();
                } else if (adWrapper.data instanceof UnifiedBannerView) {
                    ((UnifiedBannerView) adWrapper.data).destroy();
                }
            } catch (Exception e) {
                Log.e(TAG, "destroy_" + e.getMessage());
            }
        }
        // Clearing after the loop keeps a later destroy() from calling destroy on the same ads
        // again.
        cachedAds.clear();
    }

    // 一次banner请求（逻辑在 AdRequest）：接上本加载器的上报标记、回退标记与监听
    static AdRequest request(int sdkId, String time, String requestId, String bannerCode, Activity activity,
                             ViewGroup container, QbManager.IBannerLoadListener listener,
                             QbManagerHolder.Continuation continuation) {
        // The listener is not used here. Each lambda calls it only when the request fires that
        // event, so a null listener fails only then.
        return new AdRequest(sdkId, time, requestId, bannerCode, activity, container, continuation,
                () -> shownFlags, fallbackUsed,
                () -> listener.onExposure(), () -> listener.onClicked(), () -> listener.onDismiss(),
                msg -> listener.onFail(msg));
    }
}
