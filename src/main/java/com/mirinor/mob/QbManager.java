/*
 * Gives apps one static entry point for the ad SDK: every load, play and destroy method forwards
 * its arguments unchanged to QbManagerHolder, and results come back through the listener
 * interfaces declared here, one set per ad type. init sets up TToast and the SDK, and toasts stay
 * silent until it has run. Reward video has two entries that differ only in whether the holder
 * plays the ad right after loading or hands it back as QbData for playRewardVideo.
 */
package com.mirinor.mob;

import android.app.Activity;
import android.view.ViewGroup;

import com.mirinor.mob.bean.NativeShowRequest;
import com.mirinor.mob.bean.NativeView;
import com.mirinor.mob.bean.QbData;
import com.mirinor.mob.utils.TToast;
import com.mirinor.qb_lib.QbManagerHolder;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK 对外接口，具体处理交给 QbManagerHolder
 */
public class QbManager {

    // 已加载的原生广告
    public static List<NativeView> nvs2 = new ArrayList<>();

    /**
     * Handed through to the reward video loaders.
     */
    public enum Orientation {
        VIDEO_VERTICAL, VIDEO_HORIZONTAL
    }

    public interface ISplashLoadListener {
        void onFail(String msg);

        void onDismiss();

        void onExposure();

        void onClicked();
    }

    /**
     * Adds no methods; an implementation of either the plain or the I-prefixed name fits the same
     * parameter, and the other listener pairs below follow this pattern.
     */
    public interface SplashLoadListener extends ISplashLoadListener {
    }

    public interface IBannerLoadListener {
        void onFail(String msg);

        void onDismiss();

        void onExposure();

        void onClicked();
    }

    public interface BannerLoadListener extends IBannerLoadListener {
    }

    public interface IInteractionLoadListener {
        void onFail(String msg);

        void onDismiss();

        void onExposure();

        void onClicked();

        void onVideoReady();

        void onVideoComplete();
    }

    public interface InteractionLoadListener extends IInteractionLoadListener {
    }

    public interface IFeedLoadListener {
        void onFail(String msg);

        void onDismiss();

        void onExposure();

        void onClicked();

        void onVideoReady();

        void onVideoComplete();
    }

    public interface FeedLoadListener extends IFeedLoadListener {
    }

    public interface IDrawFeedLoadListener {
        void onFail(String msg);

        void onRenderSuccess();

        void onRenderFail();

        void onClicked();
    }

    /**
     * Supplies an empty onRenderSuccess, so subclasses only have to write onFail, onRenderFail and
     * onClicked.
     */
    public abstract static class DrawFeedLoadListener implements IDrawFeedLoadListener {
        @Override
        public void onRenderSuccess() {
        }
    }

    public interface IRewardVideoLoadListener {
        void onFail(String msg);

        void onExposure(String orderNo);

        void onClick();

        void onRewardVerify();

        void onClose();

        /**
         * The QbData given here is what playRewardVideo expects when the ad was loaded without
         * playing.
         */
        void onRewardVideoCached(QbData data);
    }

    public interface RewardVideoLoadListener extends IRewardVideoLoadListener {
    }

    public interface INativeLoadListener {
        void onLoad(List<NativeUnifiedADData> list, NativeShowRequest request);

        void onFail(String msg);
    }

    public interface INativeShowListener {
        void onExposure();

        void onClicked();

        void onVideoStart();

        void onVideoPause();

        void onVideoLoaded(int duration);

        void onVideoCompleted();

        void onVideoResume();
    }

    /**
     * 初始化
     */
    public static void init(Activity activity, String appId) {
        // Toasts are enabled first with the application context; before this call TToast.show
        // shows nothing.
        TToast.init(activity.getApplicationContext());
        QbManagerHolder.initSdk(activity.getApplicationContext(), appId);
    }

    /**
     * 是否允许直接下载
     */
    public static void setDirectDownload(boolean isDirectDownload) {
        QbManagerHolder.setDirectDownloadEnabled(isDirectDownload);
    }

    public static void loadSplash(String codeId, String channelNum, String channelVersion, Activity activity,
                                  ViewGroup container, ISplashLoadListener listener) {
        QbManagerHolder.loadSplashDefault(codeId, channelNum, channelVersion, activity, container, listener);
    }

    public static void loadInteraction(String codeId, String channelNum, String channelVersion, int width,
                                       Activity activity, IInteractionLoadListener listener) {
        QbManagerHolder.loadInteraction(codeId, channelNum, channelVersion, width, activity, listener);
    }

    public static void loadBanner(String codeId, String channelNum, String channelVersion, int width,
                                  Activity activity, ViewGroup container, IBannerLoadListener listener) {
        QbManagerHolder.loadBanner(codeId, channelNum, channelVersion, width, activity, container, listener);
    }

    public static void loadFeed(String codeId, String channelNum, String channelVersion, int width, int height,
                                Activity activity, ViewGroup container, IFeedLoadListener listener) {
        QbManagerHolder.loadFeed(codeId, channelNum, channelVersion, width, height, activity, container, listener);
    }

    public static void loadDrawFeed(String codeId, String channelNum, String channelVersion, int width,
                                    Activity activity, ViewGroup container, IDrawFeedLoadListener listener) {
        QbManagerHolder.loadDrawFeed(codeId, channelNum, channelVersion, width, activity, container, listener);
    }

    /**
     * 激励视频：缓存完成后通过 onRewardVideoCached 交回，由调用方 playRewardVideo
     */
    public static void loadRewardVideo(String codeId, String channelNum, String channelVersion, String userId,
                                       String extra, Orientation orientation, Activity activity,
                                       IRewardVideoLoadListener listener) {
        // false: the holder only caches the ad, and onRewardVideoCached returns it for a later
        // playRewardVideo.
        QbManagerHolder.loadRewardVideo(false, codeId, channelNum, channelVersion, userId, extra, orientation, activity, listener);
    }

    /**
     * 激励视频：加载后直接播放
     */
    public static void loadPlayRewardVideo(String codeId, String channelNum, String channelVersion, String userId,
                                           String extra, Orientation orientation, Activity activity,
                                           IRewardVideoLoadListener listener) {
        // true: the same load path, but the holder plays the ad once loaded.
        QbManagerHolder.loadRewardVideo(true, codeId, channelNum, channelVersion, userId, extra, orientation, activity, listener);
    }

    public static void playRewardVideo(Activity activity, QbData data) {
        // data should be the QbData from onRewardVideoCached.
        QbManagerHolder.showRewardAd(activity, data);
    }

    /**
     * This and the other destroy methods forward to the matching QbManagerHolder call with nothing
     * added.
     */
    public static void destroyFeedAll() {
        QbManagerHolder.destroyFeed();
    }

    public static void destroyRewardVideoAll() {
        QbManagerHolder.destroyRewardVideo();
    }

    public static void destroyInteractionAll() {
        QbManagerHolder.destroyInteraction();
    }

    public static void destroyBannerAll() {
        QbManagerHolder.destroyBanner();
    }

    public static void destroyNativeAll() {
        QbManagerHolder.destroyNative();
    }
}
