/*
 * Loads and immediately shows one interstitial or full-screen ad through the Toutiao (CSJ), GDT or
 * Kuaishou SDK. It forwards SDK events to a QbManager.IInteractionLoadListener and sends reports
 * through ReportHelper. Each load method checks the code id, resets that network's fallback flag,
 * records a start time and hands a callback object to the SDK. On a load error, the callback
 * either asks the Continuation to proceed once, so the caller can try another network, or, without
 * a continuation, fails the listener. The static shownFlags array is shared by all three networks
 * and gates one-time reports, while cachedAds keeps each ad wrapper until destroy().
 */
package com.mirinor.qb_lib;

import android.app.Activity;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.util.AdError;
import com.mirinor.mob.QbManager;
import com.mirinor.mob.bean.QbData;
import com.mirinor.mob.utils.ValueUtils;
import com.mirinor.qb_lib.config.CsjConfig;
import com.mirinor.qb_lib.config.ChannelSixConfig;
import com.mirinor.qb_lib.config.GdtConfig;
import com.mirinor.qb_lib.config.KsConfig;
import com.mirinor.qb_lib.network.ReportHelper;
import com.mirinor.qb_lib.storage.DownloadConfig;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class InteractionLoader {

    /**
     * These are shared one-shot guards: index 0 is for exposure or failure, 1 for video completion
     * and 2 for a click. Every network's callbacks test and set the same slots, and this class
     * never sets them back to false. Once a slot is true, no later ad loaded through this class
     * sends that guarded report again, and the guarded onFail paths stop firing.
     */
    public static boolean[] shownFlags = {false, false, false};

    /**
     * Holds a QbData wrapper for each ad loaded through this class, across all networks, until
     * destroy() processes and clears the list. CSJ and Kuaishou ads are added when they arrive;
     * GDT ads are added right after the request is issued.
     */
    static final List<QbData> cachedAds = new ArrayList<>();

    /**
     * Set back to false at the start of each loadCsj call and set to true on the first error, so
     * the continuation runs at most once per CSJ load.
     */
    static boolean csjFallbackUsed = false;

    /**
     * 加载头条插屏广告
     */
    public static void loadCsj(String time, String requestId, String interactionCode,
                                         String codeId, int width, final Activity activity,
                                         final QbManager.IInteractionLoadListener listener,
                                         final QbManagerHolder.Continuation continuation) {
        // An empty code id skips this network: the continuation, if any, is asked to proceed, and
        // no SDK request or report is made. codeId must not be null.
        if (codeId.isEmpty()) {
            Log.d("Interaction", "");
            if (continuation != null) {
                continuation.proceed();
            }
            return;
        }
        // Captured before the request so that each report from this load can append the
        // milliseconds elapsed since the request was issued.
        final Date loadTime = new Date();
        csjFallbackUsed = false;
        // Requests a vertical full-screen video ad with deep links allowed; width is passed as the
        // accepted express view width, with a height of 0.
        AdSlot adSlot = new AdSlot.Builder().setCodeId(codeId).setExpressViewAcceptedSize(width, 0).setSupportDeepLink(true).setOrientation(TTAdConstant.VERTICAL).build();
        // The loader is built from the application context, while the activity itself is kept for
        // showing the ad and for reports.
        TTAdNative adNativeLoader = TTAdSdk.getAdManager().createAdNative(activity.getApplicationContext());
        adNativeLoader.loadFullScreenVideoAd(adSlot, new ToutiaoLoadCallback(continuation, listener, activity, interactionCode, requestId, time, loadTime));
    }

    /**
     * Receives the CSJ load result and shows the ad as soon as it loads. It also carries the
     * request details that later interaction callbacks need for listener calls and reports.
     */
    static final class ToutiaoLoadCallback implements TTAdNative.FullScreenVideoAdListener {
        final QbManagerHolder.Continuation continuation;
        final QbManager.IInteractionLoadListener listener;
        final Activity activity;
        final String interactionCode;
        final String requestId;
        final String time;
        final Date startTime;

        ToutiaoLoadCallback(QbManagerHolder.Continuation continuation, QbManager.IInteractionLoadListener listener,
                             Activity activity, String interactionCode, String requestId, String time, Date startTime) {
            this.continuation = continuation;
            this.listener = listener;
            this.activity = activity;
            this.interactionCode = interactionCode;
            this.requestId = requestId;
            this.time = time;
            this.startTime = startTime;
        }

        /**
         * With a continuation, only the first error of this load calls proceed, and then control
         * falls through to the shared report below. Without one, onFail fires only while
         * shownFlags[0] is false; otherwise only the report is sent. Every branch sends exactly
         * one report, whose last argument has the form time,1_elapsed; for example, time "120" and
         * 350 ms elapsed give "120,1_350".
         */
        @Override
        public void onError(int code, String message) {
            Log.d("Interaction", "loadInterstitial_1_onError_" + code + ":" + message);
            if (continuation != null) {
                if (!csjFallbackUsed) {
                    csjFallbackUsed = true;
                    continuation.proceed();
                }
            } else if (!shownFlags[0]) {
                shownFlags[0] = true;
                listener.onFail(code + ":" + message);
                ReportHelper.reportAction(activity, interactionCode, 1, "", code + ":" + message, requestId, time + "," + 1 + "_" + (new Date().getTime() - startTime.getTime()));
                return;
            }
            ReportHelper.reportAction(activity, interactionCode, 1, "", code + ":" + message, requestId, time + "," + 1 + "_" + (new Date().getTime() - startTime.getTime()));
        }

        @Override
        public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
            Log.d("Interaction", "loadInterstitial_1_onFullScreenVideoLoad");
            QbData adWrapper = new QbData();
            adWrapper.data = ad;
            cachedAds.add(adWrapper);
            ad.setFullScreenVideoAdInteractionListener(new ToutiaoInteractionListener(this));
            // Shows the ad over the stored activity with the GAME_GIFT_BONUS scene and no extra
            // scene string.
            ad.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
        }

        /**
         * No action is needed on caching because the ad is already shown when it loads; both
         * caching overloads only log.
         */
        @Override
        public void onFullScreenVideoCached() {
            Log.d("Interaction", "loadInterstitial_1_onFullScreenVideoCached");
        }

        @Override
        public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
            Log.d("Interaction", "loadInterstitial_1_onFullScreenVideoCached");
        }

        /**
         * Forwards CSJ display events to the caller's listener through the owning load callback,
         * whose fields supply the listener, the activity and the report data.
         */
        static final class ToutiaoInteractionListener implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
            final ToutiaoLoadCallback outer;

            ToutiaoInteractionListener(ToutiaoLoadCallback outer) {
                this.outer = outer;
            }

            @Override
            public void onAdClose() {
                Log.d("Interaction", "loadInterstitial_1_onClose");
                outer.listener.onDismiss();
            }

            /**
             * Exposure reaches the listener only when CsjConfig.interactionCallback is on, and the
             * report is sent only while shownFlags[0] is false. onVideoReady is forwarded on every
             * show, regardless of either check.
             */
            @Override
            public void onAdShow() {
                Log.d("Interaction", "loadInterstitial_1_onShow");
                if (CsjConfig.interactionCallback) {
                    outer.listener.onExposure();
                }
                if (!shownFlags[0]) {
                    shownFlags[0] = true;
                    ReportHelper.reportAction(outer.activity, outer.interactionCode, 1, "", "", outer.requestId, outer.time + "" + (new Date().getTime() - outer.startTime.getTime()));
                }
                outer.listener.onVideoReady();
            }

            @Override
            public void onAdVideoBarClick() {
                Log.d("Interaction", "loadInterstitial_1_onVideoBarClick");
                if (CsjConfig.interactionCallback) {
                    outer.listener.onClicked();
                }
                // Clicks share slot 2 with the other networks, so only the first click seen by
                // this class is reported. Forwarding onClicked depends only on the config flag.
                if (!shownFlags[2]) {
                    shownFlags[2] = true;
                    ReportHelper.reportAction(outer.activity, outer.interactionCode, 1, "", "", outer.requestId, outer.time + "" + (new Date().getTime() - outer.startTime.getTime()));
                }
            }

            @Override
            public void onSkippedVideo() {
                Log.d("Interaction", "loadInterstitial_1_onSkippedVideo");
            }

            @Override
            public void onVideoComplete() {
                Log.d("Interaction", "loadInterstitial_1_onVideoComplete");
                outer.listener.onVideoComplete();
            }
        }
    }


    /**
     * Reset to false on each loadGdt call and set by the first onNoAD or video error, so the
     * continuation proceeds at most once per GDT load.
     */
    static boolean gdtFallbackUsed = false;

    /**
     * Holds the most recently created GDT ad. onADReceive shows whatever this field holds when the
     * callback runs, which is the newest ad created here.
     */
    static UnifiedInterstitialAD gdtAd = null;

    /**
     * 加载广点通插屏广告
     *
     * @param fullScreen false插屏，true全屏插屏
     * @param sdkId      上报使用的渠道类型
     * @param time       广告位配置请求的耗时，用于上报
     */
    public static void loadGdt(boolean fullScreen, int sdkId, String time, String requestId,
                                     String interactionCode, String codeId, final Activity activity,
                                     final QbManager.IInteractionLoadListener listener,
                                     final QbManagerHolder.Continuation continuation) {
        if (codeId.isEmpty()) {
            Log.d("Interaction", "");
            if (continuation != null) {
                continuation.proceed();
            }
            return;
        }
        final Date loadTime = new Date();
        gdtFallbackUsed = false;
        // The listener is built first because UnifiedInterstitialAD takes it in its constructor.
        GdtLoadListener gdtListener = new GdtLoadListener(sdkId, listener, activity, interactionCode, requestId, time, loadTime, fullScreen, continuation);
        gdtAd = new UnifiedInterstitialAD(activity, codeId, gdtListener);
        // fullScreen selects the full-screen request here and, in onADReceive, the matching show
        // method, so both choices stay paired for one load.
        if (fullScreen) {
            gdtAd.loadFullScreenAD();
        } else {
            gdtAd.loadAD();
        }
        // The ad is cached right after the request is issued, before any result arrives, so
        // destroy() can release it even if it never loads.
        QbData adWrapper = new QbData();
        adWrapper.data = gdtAd;
        cachedAds.add(adWrapper);
    }

    /**
     * Handles GDT load and display events both for the GDT channel and for the channel configured
     * by ChannelSixConfig, told apart by sdkId.
     */
    static final class GdtLoadListener implements UnifiedInterstitialADListener {
        final int sdkId;
        final QbManager.IInteractionLoadListener listener;
        final Activity activity;
        final String interactionCode;
        final String requestId;
        final String time;
        final Date startTime;
        final boolean fullScreen;
        final QbManagerHolder.Continuation continuation;

        GdtLoadListener(int sdkId, QbManager.IInteractionLoadListener listener, Activity activity,
                         String interactionCode, String requestId, String time, Date startTime,
                         boolean fullScreen, QbManagerHolder.Continuation continuation) {
            this.sdkId = sdkId;
            this.listener = listener;
            this.activity = activity;
            this.interactionCode = interactionCode;
            this.requestId = requestId;
            this.time = time;
            this.startTime = startTime;
            this.fullScreen = fullScreen;
            this.continuation = continuation;
        }

        @Override
        public void onADClicked() {
            Log.d("Interaction", "loadInterstitial_2_onClicked");
            // An sdkId of 2 reads GdtConfig.interactionCallback, and any other id reads
            // ChannelSixConfig's flag. This decides only whether the click is forwarded; the
            // report is gated separately by shownFlags[2].
            boolean shouldReport = sdkId == 2 ? GdtConfig.interactionCallback : ChannelSixConfig.interactionCallback;
            if (shouldReport) {
                listener.onClicked();
            }
            if (!shownFlags[2]) {
                shownFlags[2] = true;
                // The last report argument joins time, sdkId and elapsed milliseconds with no
                // separators; for example, "120", 2 and 350 give "1202350".
                ReportHelper.reportAction(activity, interactionCode, sdkId, "", "", requestId, time + "" + sdkId + "" + (new Date().getTime() - startTime.getTime()));
            }
        }

        @Override
        public void onADClosed() {
            Log.d("Interaction", "loadInterstitial_2_onClosed");
            listener.onDismiss();
        }

        @Override
        public void onADExposure() {
            Log.d("Interaction", "loadInterstitial_2_onExposure");
            boolean shouldReport = sdkId == 2 ? GdtConfig.interactionCallback : ChannelSixConfig.interactionCallback;
            if (shouldReport) {
                listener.onExposure();
            }
            if (!shownFlags[0]) {
                shownFlags[0] = true;
                ReportHelper.reportAction(activity, interactionCode, sdkId, "", "", requestId, time + "" + sdkId + "" + (new Date().getTime() - startTime.getTime()));
            }
        }

        @Override
        public void onADLeftApplication() {
            Log.d("Interaction", "loadInterstitial_2_onLeftApplication");
        }

        @Override
        public void onADOpened() {
            Log.d("Interaction", "loadInterstitial_2_onOpened");
        }

        /**
         * Showing happens here, as soon as the ad is received. The optional download confirm
         * listener is installed first so it applies to this display, and then fullScreen picks
         * which show method is used.
         */
        @Override
        public void onADReceive() {
            Log.d("Interaction", "loadInterstitial_2_onReceive");
            if (DownloadConfig.confirmEnabled) {
                gdtAd.setDownloadConfirmListener(DownloadConfig.confirmListener);
            }
            if (fullScreen) {
                gdtAd.showFullScreenAD(activity);
            } else {
                gdtAd.show();
            }
            // A media listener is attached only for NATIVE_VIDEO ads, and only after show is
            // called. As a result, video completion, video errors and onVideoReady are forwarded
            // only for video creatives.
            if (gdtAd.getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
                gdtAd.setMediaListener(new GdtMediaListener(this));
            }
        }

        /**
         * Handles the failure like the CSJ error path, but sends the report inside each branch.
         * With a continuation, the first failure proceeds and every failure is reported. Without
         * one, onFail fires only while shownFlags[0] is false. The report message joins the code
         * and text with no separator, while onFail receives code:message.
         */
        @Override
        public void onNoAD(AdError error) {
            Log.d("Interaction", "loadInterstitial_2_onNo_" + error.getErrorCode() + ":" + error.getErrorMsg());
            if (continuation != null) {
                if (!gdtFallbackUsed) {
                    gdtFallbackUsed = true;
                    continuation.proceed();
                }
                ReportHelper.reportAction(activity, interactionCode, sdkId, "", error.getErrorCode() + "" + error.getErrorMsg(), requestId, time + "" + sdkId + "" + (new Date().getTime() - startTime.getTime()));
            } else if (!shownFlags[0]) {
                shownFlags[0] = true;
                listener.onFail(error.getErrorCode() + ":" + error.getErrorMsg());
                ReportHelper.reportAction(activity, interactionCode, sdkId, "", error.getErrorCode() + "" + error.getErrorMsg(), requestId, time + "" + sdkId + "" + (new Date().getTime() - startTime.getTime()));
            } else {
                ReportHelper.reportAction(activity, interactionCode, sdkId, "", error.getErrorCode() + "" + error.getErrorMsg(), requestId, time + "" + sdkId + "" + (new Date().getTime() - startTime.getTime()));
            }
        }

        @Override
        public void onRenderFail() {
            Log.d("Interaction", "loadInterstitial_2_onRenderFail");
        }

        @Override
        public void onRenderSuccess() {
            Log.d("Interaction", "loadInterstitial_2_onRenderSuccess");
        }

        @Override
        public void onVideoCached() {
            Log.d("Interaction", "loadInterstitial_2_onVideoCached");
        }

        /**
         * Forwards video playback events of NATIVE_VIDEO GDT ads, reusing the owning listener's
         * sdkId, continuation and report data.
         */
        static final class GdtMediaListener implements UnifiedInterstitialMediaListener {
            final GdtLoadListener outer;

            GdtMediaListener(GdtLoadListener outer) {
                this.outer = outer;
            }

            @Override
            public void onVideoComplete() {
                Log.d("Interaction", "loadInterstitial_2_onVideoComplete");
                boolean shouldReport = outer.sdkId == 2 ? GdtConfig.interactionCallback : ChannelSixConfig.interactionCallback;
                if (shouldReport) {
                    outer.listener.onVideoComplete();
                }
                // Slot 1 is set only here, so video completion is reported once for the whole
                // class. Forwarding onVideoComplete depends only on the channel's config flag.
                if (!shownFlags[1]) {
                    shownFlags[1] = true;
                    ReportHelper.reportAction(outer.activity, outer.interactionCode, outer.sdkId, "", "", outer.requestId, outer.time + "" + outer.sdkId + "" + (new Date().getTime() - outer.startTime.getTime()));
                }
            }

            @Override
            public void onVideoError(AdError error) {
                Log.d("Interaction", "loadInterstitial_2_onVideoError_" + error.getErrorCode() + ":" + error.getErrorMsg());
                // A playback error is handled like a load failure and shares gdtFallbackUsed with
                // onNoAD, so the continuation still proceeds at most once. This report uses the
                // time,sdkId_elapsed form; for example, "120", 2 and 350 ms give "120,2_350".
                if (outer.continuation != null) {
                    if (!gdtFallbackUsed) {
                        gdtFallbackUsed = true;
                        outer.continuation.proceed();
                    }
                    ReportHelper.reportAction(outer.activity, outer.interactionCode, outer.sdkId, "", error.getErrorCode() + ":" + error.getErrorMsg(), outer.requestId, outer.time + "," + outer.sdkId + "_" + (new Date().getTime() - outer.startTime.getTime()));
                } else if (!shownFlags[0]) {
                    shownFlags[0] = true;
                    outer.listener.onFail(error.getErrorCode() + ":" + error.getErrorMsg());
                    ReportHelper.reportAction(outer.activity, outer.interactionCode, outer.sdkId, "", error.getErrorCode() + ":" + error.getErrorMsg(), outer.requestId, outer.time + "," + outer.sdkId + "_" + (new Date().getTime() - outer.startTime.getTime()));
                } else {
                    ReportHelper.reportAction(outer.activity, outer.interactionCode, outer.sdkId, "", error.getErrorCode() + ":" + error.getErrorMsg(), outer.requestId, outer.time + "," + outer.sdkId + "_" + (new Date().getTime() - outer.startTime.getTime()));
                }
            }

            @Override
            public void onVideoInit() {
                Log.d("Interaction", "loadInterstitial_2_onVideoInit");
            }

            @Override
            public void onVideoLoading() {
                Log.d("Interaction", "loadInterstitial_2_onVideoLoading");
            }

            @Override
            public void onVideoPageClose() {
                Log.d("Interaction", "loadInterstitial_2_onVideoPageClose");
            }

            @Override
            public void onVideoPageOpen() {
                Log.d("Interaction", "loadInterstitial_2_onVideoPageOpen");
            }

            @Override
            public void onVideoPause() {
                Log.d("Interaction", "loadInterstitial_2_onVideoPause");
            }

            /**
             * The SDK's long argument is ignored; the listener learns only that the video is
             * ready.
             */
            @Override
            public void onVideoReady(long callbackValue) {
                Log.d("Interaction", "loadInterstitial_2_onVideoReady");
                outer.listener.onVideoReady();
            }

            @Override
            public void onVideoStart() {
                Log.d("Interaction", "loadInterstitial_2_onVideoStart");
            }
        }
    }


    /**
     * Reset on each loadKs call, including the retry. It is set on the first error and also when
     * an ad shows, so an error arriving after display never calls proceed.
     */
    static boolean ksFallbackUsed = false;

    /**
     * 加载快手插屏广告
     *
     * @param retry      是否为重试请求
     * @param time       广告位配置请求的耗时，用于上报
     */
    public static void loadKs(boolean retry, String time, String requestId, String interactionCode,
                                    String codeId, final Activity activity,
                                    final QbManager.IInteractionLoadListener listener,
                                    final QbManagerHolder.Continuation continuation) {
        // Same empty-id rule as the other networks: proceed when a continuation exists, otherwise
        // do nothing.
        if (codeId.isEmpty()) {
            Log.d("Interaction", "");
            if (continuation != null) {
                continuation.proceed();
            }
            return;
        }
        final Date loadTime = new Date();
        ksFallbackUsed = false;
        KsScene scene = new KsScene.Builder(ValueUtils.getLong(codeId)).build();
        KsLoadManager adManager = KsAdSDK.getLoadManager();
        adManager.loadInterstitialAd(scene, new KsLoadCallback(retry, activity, time, requestId, interactionCode, codeId, listener, continuation, loadTime));
    }

    /**
     * Kuaishou load callback. Besides the request details, it keeps retry and codeId so that
     * KsRetryTask can repeat exactly the same load once.
     */
    static final class KsLoadCallback implements KsLoadManager.InterstitialAdListener {
        final boolean retry;
        final Activity activity;
        final String time;
        final String requestId;
        final String interactionCode;
        final String codeId;
        final QbManager.IInteractionLoadListener listener;
        final QbManagerHolder.Continuation continuation;
        final Date startTime;

        KsLoadCallback(boolean retry, Activity activity, String time, String requestId,
                        String interactionCode, String codeId, QbManager.IInteractionLoadListener listener,
                        QbManagerHolder.Continuation continuation, Date startTime) {
            this.retry = retry;
            this.activity = activity;
            this.time = time;
            this.requestId = requestId;
            this.interactionCode = interactionCode;
            this.codeId = codeId;
            this.listener = listener;
            this.continuation = continuation;
            this.startTime = startTime;
        }

        @Override
        public void onError(int code, String msg) {
            Log.d("Interaction", "loadInterstitial_5_onError_" + code + ":" + msg);
            // 未重试且错误码为 330004 时，延迟 200ms 重新请求一次
            if (!retry && code == 330004) {
                // The SDK init is requested again before the delayed retry. Returning here skips
                // fallback, onFail and reporting for this first error, so only the retried load's
                // outcome is handled.
                QbManagerHolder.initKs(activity);
                QbManagerHolder.mainHandler.postDelayed(new KsRetryTask(this), 200L);
                return;
            }
            // Outside the retry case, handling matches onNoAD. With a continuation, proceed runs
            // once per load; without one, onFail is guarded by shownFlags[0]. A report is sent in
            // every branch, with the code and message joined without a separator.
            if (continuation != null) {
                if (!ksFallbackUsed) {
                    ksFallbackUsed = true;
                    continuation.proceed();
                }
                ReportHelper.reportAction(activity, interactionCode, 5, "", code + "" + msg, requestId, time + "" + (new Date().getTime() - startTime.getTime()));
            } else if (!shownFlags[0]) {
                shownFlags[0] = true;
                listener.onFail(code + ":" + msg);
                ReportHelper.reportAction(activity, interactionCode, 5, "", code + "" + msg, requestId, time + "" + (new Date().getTime() - startTime.getTime()));
            } else {
                ReportHelper.reportAction(activity, interactionCode, 5, "", code + "" + msg, requestId, time + "" + (new Date().getTime() - startTime.getTime()));
            }
        }

        @Override
        public void onRequestResult(int count) {
            Log.d("Interaction", "loadInterstitial_5_onRequestResult");
        }

        @Override
        public void onInterstitialAdLoad(List<KsInterstitialAd> list) {
            Log.d("Interaction", "loadInterstitial_5_onInterstitialLoad");
            // A null or empty list does nothing: no ad is shown, the listener hears of no failure
            // and the continuation is not called. Only the first ad in the list is used.
            if (list != null && list.size() > 0) {
                KsInterstitialAd ad = list.get(0);
                QbData adWrapper = new QbData();
                adWrapper.data = ad;
                cachedAds.add(adWrapper);
                ad.setAdInteractionListener(new KsInteractionListener(this));
                // Video sound is disabled for this interstitial.
                KsVideoPlayConfig videoPlayConfig = new KsVideoPlayConfig.Builder().videoSoundEnable(false).build();
                ad.showInterstitialAd(activity, videoPlayConfig);
            }
        }

        /**
         * Runs on the main handler 200 ms after the first error and repeats loadKs with retry set
         * to true. A second error with the same code therefore falls through to normal failure
         * handling instead of retrying again, and the retry records a new start time.
         */
        static final class KsRetryTask implements Runnable {
            final KsLoadCallback outer;

            KsRetryTask(KsLoadCallback outer) {
                this.outer = outer;
            }

            @Override
            public void run() {
                loadKs(true, outer.time, outer.requestId, outer.interactionCode, outer.codeId, outer.activity, outer.listener, outer.continuation);
            }
        }

        /**
         * Forwards Kuaishou display events using the owning load callback's listener and report
         * data.
         */
        static final class KsInteractionListener implements KsInterstitialAd.AdInteractionListener {
            final KsLoadCallback outer;

            KsInteractionListener(KsLoadCallback outer) {
                this.outer = outer;
            }

            @Override
            public void onAdClicked() {
                Log.d("Interaction", "loadInterstitial_5_onClicked");
                if (KsConfig.interactionCallback) {
                    outer.listener.onClicked();
                }
                if (!shownFlags[2]) {
                    shownFlags[2] = true;
                    ReportHelper.reportAction(outer.activity, outer.interactionCode, 5, "", "", outer.requestId, outer.time + "" + (new Date().getTime() - outer.startTime.getTime()));
                }
            }

            @Override
            public void onAdClosed() {
                Log.d("Interaction", "loadInterstitial_5_onClosed");
                outer.listener.onDismiss();
            }

            @Override
            public void onAdShow() {
                Log.d("Interaction", "loadInterstitial_5_onShow");
                // Marking the fallback as used on display means any later error for this load is
                // only reported; the continuation is not asked to try another network.
                ksFallbackUsed = true;
                if (KsConfig.interactionCallback) {
                    outer.listener.onExposure();
                }
                if (!shownFlags[0]) {
                    shownFlags[0] = true;
                    ReportHelper.reportAction(outer.activity, outer.interactionCode, 5, "", "", outer.requestId, outer.time + "" + (new Date().getTime() - outer.startTime.getTime()));
                }
            }

            /**
             * Both this callback and onAdClosed forward onDismiss, so the listener may be told of
             * a dismissal from either one.
             */
            @Override
            public void onPageDismiss() {
                Log.d("Interaction", "loadInterstitial_5_onPageDismiss");
                outer.listener.onDismiss();
            }

            @Override
            public void onSkippedAd() {
                Log.d("Interaction", "loadInterstitial_5_onSkipped");
            }

            @Override
            public void onVideoPlayEnd() {
                Log.d("Interaction", "loadInterstitial_5_onVideoPlayEnd");
                outer.listener.onVideoComplete();
            }

            @Override
            public void onVideoPlayError(int code, int position) {
                Log.d("Interaction", "loadInterstitial_5_onVideoPlayError");
            }

            /**
             * Playback start is mapped to onVideoReady; like onVideoPlayEnd, it does not depend on
             * KsConfig.
             */
            @Override
            public void onVideoPlayStart() {
                Log.d("Interaction", "loadInterstitial_5_onVideoPlayStart");
                outer.listener.onVideoReady();
            }
        }
    }


    /**
     * Releases cached ads of every network and empties cachedAds. GDT ads have destroy() called,
     * CSJ wrappers only drop their reference, and Kuaishou ads get no call before the list is
     * cleared.
     */
    public static void destroy() {
        for (QbData adWrapper : cachedAds) {
            // Each type check sits in its own try, so an exception in one is logged and the second
            // check and the loop still continue.
            try {
                if (adWrapper.data instanceof TTFullScreenVideoAd) {
                    adWrapper.data = null;
                }
            } catch (Exception e) {
                Log.e("Interaction", e.getMessage());
            }
            try {
                if (adWrapper.data instanceof UnifiedInterstitialAD) {
                    UnifiedInterstitialAD adObj = (UnifiedInterstitialAD) adWrapper.data;
                    adObj.destroy();
                }
            } catch (Exception e) {
                Log.e("Interaction", e.getMessage());
            }
        }
        // Clearing after the loop drops every wrapper, including the Kuaishou ones, but leaves
        // shownFlags, the fallback flags and gdtAd untouched.
        cachedAds.clear();
    }
}
