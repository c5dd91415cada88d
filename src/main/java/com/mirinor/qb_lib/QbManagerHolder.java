/*
 * Loads ads for one app through several third-party ad SDKs, using only static state and static
 * methods. initSdk fetches the app's channel ids from the server, initialises each enabled SDK and
 * restores the stored per-channel request limits. Each loadX method asks the server for one
 * position's source list; parsePositionList writes it into the shared channel config classes and
 * orders it by priority. The matching dispatchX method walks that list by index and hands the
 * first usable source to its loader, along with a Continuation that resumes at the next index.
 * initSdk should run before any load, because dispatch only uses channels whose stored init flag
 * is set.
 */
package com.mirinor.qb_lib;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.managers.GDTADManager;
import com.mirinor.mob.QbManager;
import com.mirinor.mob.bean.NativeShowRequest;
import com.mirinor.mob.bean.QbData;
import com.mirinor.mob.utils.AppUtils;
import com.mirinor.mob.utils.TToast;
import com.mirinor.mob.utils.ValueUtils;
import com.mirinor.qb_lib.config.CsjConfig;
import com.mirinor.qb_lib.config.ChannelFourConfig;
import com.mirinor.qb_lib.config.YlbConfig;
import com.mirinor.qb_lib.config.ChannelSixConfig;
import com.mirinor.qb_lib.config.ZkConfig;
import com.mirinor.qb_lib.config.ChannelThreeConfig;
import com.mirinor.qb_lib.config.GdtConfig;
import com.mirinor.qb_lib.config.KsConfig;
import com.mirinor.qb_lib.config.PositionConfig;
import com.mirinor.qb_lib.network.HttpHelper;
import com.mirinor.qb_lib.network.ReportHelper;
import com.mirinor.qb_lib.network.ResultCallback;
import com.mirinor.qb_lib.storage.AdPrefs;
import com.mirinor.qb_lib.storage.CryptoUtils;
import com.mirinor.qb_lib.storage.DownloadConfig;
import com.mirinor.qb_lib.storage.RecentStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * @Description: 业务处理类
 */
public class QbManagerHolder {

    /**
     * Log tag used by every log call in this class.
     */
    private static final String TAG = "QbManagerHolder";
    /**
     * Created without a looper argument, so it is bound to the looper of the thread that first
     * loads this class. It posts the splash timeout.
     */
    public static Handler timeoutHandler=new Handler();
    /**
     * Bound to the main looper whatever thread touches it first. initGdt and initKs post their
     * delayed second initialisation here, so that call always runs on the main thread.
     */
    public static Handler mainHandler=new Handler(Looper.getMainLooper());
    /**
     * 标识是否支持多进程
     * */
    private static boolean supportMultiProcess=true;

    /**
     * 设置是否支持多进程
     * */
    public static void setMultiProcessSupport(Context context,boolean supportMultiProcess){
        // The static copy feeds initCsj through getMultiProcessSupport. The stored copy lets
        // initSdk restore the setting when it is called without an appId, for example from a
        // dispatch method.
        QbManagerHolder.supportMultiProcess=supportMultiProcess;
        AdPrefs.setSupportMultiProcess(context,supportMultiProcess);
    }

    /**
     * 标识是否允许直接下载
     * */
    private static boolean allowDirectDL=true;

    /**
     * 设置是否允许直接下载
     * */
    public static void setDirectDownloadEnabled(boolean allow){
        // The two settings are kept opposite: allowing direct download turns download confirmation
        // off, and disallowing it turns confirmation on. initCsj reads allowDirectDL through
        // getDirectDownloadEnabled only when it builds the SDK config, so a change reaches that
        // SDK only at its next initialisation.
        QbManagerHolder.allowDirectDL=allow;
        DownloadConfig.confirmEnabled = !allow;
    }

    /**
     * 获取可能的oaid
     * */
    public static String getOrCreateOaid(Context context){
        // Starts from the stored id, which the identifier callback in initSdk may already have
        // filled with a real value.
        String oaid=AdPrefs.getOaid(context);
        try{
            // Hyphens, zeros and spaces are stripped only for this test. If nothing remains, the
            // stored id is empty or made only of those characters, and it is replaced by a random
            // UUID with its hyphens removed (32 hex characters). The new id is stored and also
            // written through RecentStore, so later calls return the same value instead of a new
            // one.
            if(TextUtils.isEmpty(oaid.replace("-", "").replace("0", "").replace(" ", ""))){
                oaid= UUID.randomUUID().toString().replace("-", "");
                AdPrefs.setOaid(context,oaid);
                RecentStore.writeRecent(oaid);
            }
        }catch (Exception e){
            // A failure while reading or replacing the id is only logged; the method still returns
            // whatever oaid holds at that point.
            Log.d(TAG,"getOAID="+e.getMessage());
        }
        // Every load method sends this value as the imei query parameter of its position request.
        return oaid;
    }

    /**
     * sdk初始化
     * */
    public static void initSdk(final Context context,String appId) {
        // A non-empty appId is persisted for later calls. An empty or null appId, as passed by the
        // dispatch methods when no channel is initialised, restores the stored multi-process flag
        // and reuses the stored appId instead.
        if(!TextUtils.isEmpty(appId)){
            AdPrefs.setAppId(context,appId);
        }else{
            // Reapplies the stored multi-process flag through the setter, which writes both the
            // static field and the stored copy.
            setMultiProcessSupport(context, AdPrefs.isSupportMultiProcess(context));
            appId=AdPrefs.getAppId(context);
        }
        // HttpHelper is initialised before the first request is made through it.
        HttpHelper.init(context);
        HttpHelper.get(context,new ResultCallback(){
            @Override
            public void onResponse(Map<String, Object> response) {

                // A code of 1 marks success. Any other code takes the else branch, which shows the
                // server message and initialises no channel SDK.
                if(1==ValueUtils.getInt(response.get("code"))){
                    // The data field is an encrypted JSON string; CryptoUtils decrypts it and
                    // fastjson parses the result into a plain map.
                    String decode= CryptoUtils.decrypt(ValueUtils.getString(response.get("data")));
                    Map<String, Object> map = JSON.parseObject(decode,Map.class);
                    // The channel setup runs only when the server sets init; if init is false, the
                    // response is dropped without a message.
                    if (ValueUtils.getBoolean(map.get("init"))) {
                        //key为“1”穿山甲，“2”广点通，“5”快手，“6”广点通
                        Map<String, Object> channelMap = ValueUtils.getValue(map.get("thirdIdMap"), new HashMap<>());
                        // Keys of thirdIdMap are sdkIds written as strings. Only keys 1, 2, 5 and
                        // 6 are read, so only these four channels receive an appId from this
                        // response.
                        CsjConfig.appId = ValueUtils.getString(channelMap.get("1"));
                        GdtConfig.appId = ValueUtils.getString(channelMap.get("2"));
                        KsConfig.appId = ValueUtils.getString(channelMap.get("5"));
                        ChannelSixConfig.appId = ValueUtils.getString(channelMap.get("6"));
                        // A channel is enabled exactly when its appId is non-empty, and
                        // initChannelSdks initialises only the enabled channels.
                        CsjConfig.enabled = !CsjConfig.appId.isEmpty();
                        GdtConfig.enabled = !GdtConfig.appId.isEmpty();
                        KsConfig.enabled = !KsConfig.appId.isEmpty();
                        ChannelSixConfig.enabled = !ChannelSixConfig.appId.isEmpty();
                        // Channel SDKs are initialised only from inside this success callback,
                        // after the appIds above have been assigned.
                        QbManagerHolder.initChannelSdks(context);
                    }
                }else{
                    // The server message is logged and shown as a toast; the stored init flags
                    // keep whatever values they had before.
                    String msg= ValueUtils.getString(response.get("msg"));
                    Log.e(TAG, "init_onResponse_" +msg);
                    TToast.show(msg);
                }
            }

            @Override
            public void onFailure(String errMsg) {
                // A transport failure is logged and shown as a toast, and no channel flags or
                // appIds change.
                Log.e(TAG, "init_onFailure_" +errMsg);
                TToast.show(errMsg);
            }
        },"/sets/init?appId="+appId);

        // The identifier helper is asked for an OAID alongside the config request. Any exception
        // it throws is logged, and initSdk still goes on to restore the limits below.
        try {
            //使用移动安全联盟 oaid 获取方式
            MdidSdkHelper.InitSdk(context, true, new IIdentifierListener(){

                @Override
                public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
                    // A null supplier means no identifiers are available, so nothing is stored.
                    if (idSupplier == null) {
                        return;
                    }

                    // Only the OAID is kept; the VAID and AAID are written to the log and then
                    // dropped.
                    String oaid = idSupplier.getOAID();
                    String vaid = idSupplier.getVAID();
                    String aaid = idSupplier.getAAID();
                    Log.d(TAG, "init_oaid="+oaid);
                    Log.d(TAG, "init_vaid="+vaid);
                    Log.d(TAG, "init_aaid="+aaid);
                    // 全0的oaid不覆盖已存的id
                    if (oaid != null && !TextUtils.isEmpty(oaid.replace("-", "").replace("0", "").replace(" ", ""))) {
                        // Only a non-null id with content beyond hyphens, zeros and spaces
                        // overwrites the stored value. getOrCreateOaid uses the same test, so both
                        // agree on what counts as no id.
                        AdPrefs.setOaid(context,oaid);
                    }
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "init_MdidSdkHelper.InitSdk"+e.getMessage());
        }
        //初始化对应的设置参数
        CsjConfig.splashLimit = AdPrefs.getCsjSplashLimit(context);
        // Copies the stored limit strings into the static fields that the dispatch methods read
        // and split on '_' before each load. This runs on every initSdk call, whatever the server
        // returns.
        GdtConfig.splashLimit = AdPrefs.getGdtSplashLimit(context);
        ChannelThreeConfig.splashLimit = AdPrefs.getBdSplashLimit(context);
        ChannelFourConfig.splashLimit = AdPrefs.getSigMobSplashLimit(context);
        KsConfig.splashLimit = AdPrefs.getKsSplashLimit(context);
        ChannelSixConfig.splashLimit = AdPrefs.getGdt2SplashLimit(context);
        ZkConfig.splashLimit = AdPrefs.getZkSplashLimit(context);

        // Interaction limits; ChannelFourConfig gets none, matching parsePositionList, which sets
        // only splash and reward video for channel 4.
        CsjConfig.interactionLimit = AdPrefs.getCsjInteractionLimit(context);
        GdtConfig.interactionLimit = AdPrefs.getGdtInteractionLimit(context);
        ChannelThreeConfig.interactionLimit = AdPrefs.getBdInteractionLimit(context);
        KsConfig.interactionLimit = AdPrefs.getKsInteractionLimit(context);
        ChannelSixConfig.interactionLimit = AdPrefs.getGdt2InteractionLimit(context);
        ZkConfig.interactionLimit = AdPrefs.getZkInteractionLimit(context);

        // Banner limits are restored only for channels 1, 2, 3 and 6, the channels that have a
        // banner case in parsePositionList.
        CsjConfig.bannerLimit = AdPrefs.getCsjBannerLimit(context);
        GdtConfig.bannerLimit = AdPrefs.getGdtBannerLimit(context);
        ChannelThreeConfig.bannerLimit = AdPrefs.getBdBannerLimit(context);
        ChannelSixConfig.bannerLimit = AdPrefs.getGdt2BannerLimit(context);

        // Feed limits, restored for channels 1, 2, 3, 5 and 6.
        CsjConfig.feedLimit = AdPrefs.getCsjNativeLimit(context);
        GdtConfig.feedLimit = AdPrefs.getGdtNativeLimit(context);
        ChannelThreeConfig.feedLimit = AdPrefs.getBdNativeLimit(context);
        KsConfig.feedLimit = AdPrefs.getKsNativeLimit(context);
        ChannelSixConfig.feedLimit = AdPrefs.getGdt2NativeLimit(context);

        // Reward-video limits cover the widest set of channels, including YlbConfig, which
        // parsePositionList fills from sdkId 98.
        CsjConfig.rewardVideoLimit = AdPrefs.getCsjRewardVideoLimit(context);
        GdtConfig.rewardVideoLimit = AdPrefs.getGdtRewardVideoLimit(context);
        ChannelThreeConfig.rewardVideoLimit = AdPrefs.getBdRewardVideoLimit(context);
        ChannelFourConfig.rewardVideoLimit = AdPrefs.getSigMobRewardVideoLimit(context);
        KsConfig.rewardVideoLimit = AdPrefs.getKsRewardVideoLimit(context);
        ChannelSixConfig.rewardVideoLimit = AdPrefs.getGdt2RewardVideoLimit(context);
        YlbConfig.rewardVideoLimit = AdPrefs.getYlbRewardVideoLimit(context);
        ZkConfig.rewardVideoLimit = AdPrefs.getZkRewardVideoLimit(context);

        // Draw limits, restored for channels 1, 2, 5 and 6, the channels whose draw loads
        // dispatchDrawFeed handles.
        CsjConfig.drawLimit = AdPrefs.getCsjDrawFeedLimit(context);
        GdtConfig.drawLimit = AdPrefs.getGdtDrawFeedLimit(context);
        KsConfig.drawLimit = AdPrefs.getKsDrawFeedLimit(context);
        ChannelSixConfig.drawLimit = AdPrefs.getGdt2DrawFeedLimit(context);

        // Native limits are restored only for channels 2 and 6, the only channels with a native
        // case in parsePositionList and a branch in dispatchNative.
        GdtConfig.nativeLimit = AdPrefs.getGdtNative2Limit(context);
        ChannelSixConfig.nativeLimit = AdPrefs.getGdt2Native2Limit(context);
    }

    // ======================================================================================================
    // ======================================================================================================
    // ======================================================================================================
    /**
     * 用于处理接口的格式化
     * */
    private static void parsePositionList(String adText, Activity activity, Map<String, Object> map, List<PositionConfig> positionConfigList) {
        // configList collects one PositionConfig for each non-empty server entry, in server order.
        // positionConfigList is the caller's empty list; it receives the final load order.
        List<PositionConfig> configList = new ArrayList<>();
        // A missing positionSetList becomes an empty list, which leaves positionConfigList empty;
        // the caller then reports that no source was found.
        List<Map<String, Object>> positionSetList = ValueUtils.getValue(map.get("positionSetList"), new ArrayList<>());
        for (Map<String, Object> item : positionSetList) {
            // sdkId selects which channel's static config this entry writes. callbackPriority
            // later orders the sources, and renderMethod defaults to 1 when it is absent.
            int sdkId=ValueUtils.getInt(item.get("sdkId"));
            // An empty entry adds no PositionConfig, but it still passes through the switch below.
            if (item.size() > 0) {
                configList.add(new PositionConfig(sdkId,ValueUtils.getInt(item.get("callbackPriority")),ValueUtils.getInt(item.get("renderMethod"),1)));
            }

            // Each matching channel and ad type overwrites its static id, callback switch and
            // limit, so when two entries share a channel and type, the later entry wins. A
            // combination without a case, such as channel 1 with native, still adds its
            // PositionConfig but writes no config.
            switch (sdkId){
                case 1://穿山甲
                    switch (adText){
                        case "splash"://开屏
                            CsjConfig.splashCallback = ValueUtils.getBoolean(item.get("callbackSwitch"));
                            CsjConfig.splashId = ValueUtils.getString(item.get("positionId"));
                            // The period is multiplied by 1000 before it is passed on, so a period
                            // of 60 becomes 60000; a missing period gives 0. The final false marks
                            // a refresh from the server; the dispatch methods pass true after each
                            // load.
                            CsjConfig.updateSplashLimit(activity,ValueUtils.getInt(item.get("limit")),ValueUtils.getLong(item.get("period"),0)*1000,false);
                            break;
                        case "interaction"://插屏
                            CsjConfig.interactionCallback = ValueUtils.getBoolean(item.get("callbackSwitch"));
                            CsjConfig.interactionId = ValueUtils.getString(item.get("positionId"));
                            CsjConfig.updateInteractionLimit(activity,ValueUtils.getInt(item.get("limit")),ValueUtils.getLong(item.get("period"),0)*1000,false);
                            break;
                        case "banner"://banner条
                            CsjConfig.bannerCallback = ValueUtils.getBoolean(item.get("callbackSwitch"));
                            CsjConfig.bannerId = ValueUtils.getString(item.get("positionId"));
                            CsjConfig.updateBannerLimit(activity,ValueUtils.getInt(item.get("limit")),ValueUtils.getLong(item.get("period"),0)*1000,false);
                            break;
                        case "feed"://信息流
                            CsjConfig.feedCallback = ValueUtils.getBoolean(item.get("callbackSwitch"));
                            CsjConfig.feedId = ValueUtils.getString(item.get("positionId"));
                            CsjConfig.updateFeedLimit(activity,ValueUtils.getInt(item.get("limit")),ValueUtils.getLong(item.get("period"),0)*1000,false);
                            break;
                        case "rewardVideo"://激励视频
                            CsjConfig.rewardVideoCallback = ValueUtils.getBoolean(item.get("callbackSwitch"));
                            CsjConfig.rewardVideoId = ValueUtils.getString(item.get("positionId"));
                            CsjConfig.updateRewardVideoLimit(activity,ValueUtils.getInt(item.get("limit")),ValueUtils.getLong(item.get("period"),0)*1000,false);
                            break;
                        case "draw"://draw视频
                            CsjConfig.drawCallback = ValueUtils.getBoolean(item.get("callbackSwitch"));
                            CsjConfig.drawId = ValueUtils.getString(item.get("positionId"));
                            CsjConfig.updateDrawLimit(activity,ValueUtils.getInt(item.get("limit")),ValueUtils.getLong(item.get("period"),0)*1000,false);
                            break;
                    }
                    break;
                // Channel 2 and channel 6 are the only channels with a native case, and
                // dispatchNative depends on this.
                case 2://广点通
                    switch (adText){
                        case "splash"://开屏
                            GdtConfig.splashCallback = ValueUtils.getBoolean(item.get("callbackSwitch"));
                            GdtConfig.splashId = ValueUtils.getString(item.get("positionId"));
                            GdtConfig.updateSplashLimit(activity,ValueUtils.getInt(item.get("limit")),ValueUtils.getLong(item.get("period"),0)*1000,false);
                            break;
                        case "interaction"://插屏
                            GdtConfig.interactionCallback = ValueUtils.getBoolean(item.get("callbackSwitch"));
                            GdtConfig.interactionId = ValueUtils.getString(item.get("positionId"));
                            GdtConfig.updateInteractionLimit(activity,ValueUtils.getInt(item.get("limit")),ValueUtils.getLong(item.get("period"),0)*1000,false);
                            break;
                        case "banner"://banner条
                            GdtConfig.bannerCallback = ValueUtils.getBoolean(item.get("callbackSwitch"));
                            GdtConfig.bannerId = ValueUtils.getString(item.get("positionId"));
                            GdtConfig.updateBannerLimit(activity,ValueUtils.getInt(item.get("limit")),ValueUtils.getLong(item.get("period"),0)*1000,false);
                            break;
                        case "feed"://信息流
                            GdtConfig.feedCallback = ValueUtils.getBoolean(item.get("callbackSwitch"));
                            GdtConfig.feedId = ValueUtils.getString(item.get("positionId"));
                            GdtConfig.updateFeedLimit(activity,ValueUtils.getInt(item.get("limit")),ValueUtils.getLong(item.get("period"),0)*1000,false);
                            break;
                        case "rewardVideo"://激励视频
                            GdtConfig.rewardVideoCallback = ValueUtils.getBoolean(item.get("callbackSwitch"));
                            GdtConfig.rewardVideoId = ValueUtils.getString(item.get("positionId"));
                            GdtConfig.updateRewardVideoLimit(activity,ValueUtils.getInt(item.get("limit")),ValueUtils.getLong(item.get("period"),0)*1000,false);
                            break;
                        case "draw"://draw视频
                            GdtConfig.drawCallback = ValueUtils.getBoolean(item.get("callbackSwitch"));
                            GdtConfig.drawId = ValueUtils.getString(item.get("positionId"));
                            GdtConfig.updateDrawLimit(activity,ValueUtils.getInt(item.get("limit")),ValueUtils.getLong(item.get("period"),0)*1000,false);
                            break;
                        case "native"://原生
                            GdtConfig.nativeCallback = ValueUtils.getBoolean(item.get("callbackSwitch"));
                            GdtConfig.nativeId = ValueUtils.getString(item.get("positionId"));
                            GdtConfig.updateNativeLimit(activity,ValueUtils.getInt(item.get("limit")),ValueUtils.getLong(item.get("period"),0)*1000,false);
                            break;
                    }
                    break;
                // Channel 3 stores ids and limits for five ad types, but no dispatch method has a
                // branch for sdkId 3, so its entries are passed over during dispatch.
                case 3:
                    switch (adText){
                        case "splash"://开屏
                            ChannelThreeConfig.splashCallback = ValueUtils.getBoolean(item.get("callbackSwitch"));
                            ChannelThreeConfig.splashId = ValueUtils.getString(item.get("positionId"));
                            ChannelThreeConfig.updateSplashLimit(activity,ValueUtils.getInt(item.get("limit")),ValueUtils.getLong(item.get("period"),0)*1000,false);
                            break;
                        case "interaction"://插屏
                            ChannelThreeConfig.interactionCallback = ValueUtils.getBoolean(item.get("callbackSwitch"));
                            ChannelThreeConfig.interactionId = ValueUtils.getString(item.get("positionId"));
                            ChannelThreeConfig.updateInteractionLimit(activity,ValueUtils.getInt(item.get("limit")),ValueUtils.getLong(item.get("period"),0)*1000,false);
                            break;
                        case "banner"://banner条
                            ChannelThreeConfig.bannerCallback = ValueUtils.getBoolean(item.get("callbackSwitch"));
                            ChannelThreeConfig.bannerId = ValueUtils.getString(item.get("positionId"));
                            ChannelThreeConfig.updateBannerLimit(activity,ValueUtils.getInt(item.get("limit")),ValueUtils.getLong(item.get("period"),0)*1000,false);
                            break;
                        case "feed"://信息流
                            ChannelThreeConfig.feedCallback = ValueUtils.getBoolean(item.get("callbackSwitch"));
                            ChannelThreeConfig.feedId = ValueUtils.getString(item.get("positionId"));
                            ChannelThreeConfig.updateFeedLimit(activity,ValueUtils.getInt(item.get("limit")),ValueUtils.getLong(item.get("period"),0)*1000,false);
                            break;
                        case "rewardVideo"://激励视频
                            ChannelThreeConfig.rewardVideoCallback = ValueUtils.getBoolean(item.get("callbackSwitch"));
                            ChannelThreeConfig.rewardVideoId = ValueUtils.getString(item.get("positionId"));
                            ChannelThreeConfig.updateRewardVideoLimit(activity,ValueUtils.getInt(item.get("limit")),ValueUtils.getLong(item.get("period"),0)*1000,false);
                            break;
                    }
                    break;
                // Channel 4 accepts only splash and reward-video entries, and it has no dispatch
                // branch either.
                case 4:
                    switch (adText){
                        case "splash"://开屏
                            ChannelFourConfig.splashCallback = ValueUtils.getBoolean(item.get("callbackSwitch"));
                            ChannelFourConfig.splashId = ValueUtils.getString(item.get("positionId"));
                            ChannelFourConfig.updateSplashLimit(activity,ValueUtils.getInt(item.get("limit")),ValueUtils.getLong(item.get("period"),0)*1000,false);
                            break;
                        case "rewardVideo"://激励视频
                            ChannelFourConfig.rewardVideoCallback = ValueUtils.getBoolean(item.get("callbackSwitch"));
                            ChannelFourConfig.rewardVideoId = ValueUtils.getString(item.get("positionId"));
                            ChannelFourConfig.updateRewardVideoLimit(activity,ValueUtils.getInt(item.get("limit")),ValueUtils.getLong(item.get("period"),0)*1000,false);
                            break;
                    }
                    break;
                // Channel 5 has no banner or native case; its other ad types are loaded through
                // the Ks loaders.
                case 5://快手
                    switch (adText){
                        case "splash"://开屏
                            KsConfig.splashCallback = ValueUtils.getBoolean(item.get("callbackSwitch"));
                            KsConfig.splashId = ValueUtils.getString(item.get("positionId"));
                            KsConfig.updateSplashLimit(activity,ValueUtils.getInt(item.get("limit")),ValueUtils.getLong(item.get("period"),0)*1000,false);
                            break;
                        case "interaction"://插屏
                            KsConfig.interactionCallback = ValueUtils.getBoolean(item.get("callbackSwitch"));
                            KsConfig.interactionId = ValueUtils.getString(item.get("positionId"));
                            KsConfig.updateInteractionLimit(activity,ValueUtils.getInt(item.get("limit")),ValueUtils.getLong(item.get("period"),0)*1000,false);
                            break;
                        case "feed"://信息流
                            KsConfig.feedCallback = ValueUtils.getBoolean(item.get("callbackSwitch"));
                            KsConfig.feedId = ValueUtils.getString(item.get("positionId"));
                            KsConfig.updateFeedLimit(activity,ValueUtils.getInt(item.get("limit")),ValueUtils.getLong(item.get("period"),0)*1000,false);
                            break;
                        case "rewardVideo"://激励视频
                            KsConfig.rewardVideoCallback = ValueUtils.getBoolean(item.get("callbackSwitch"));
                            KsConfig.rewardVideoId = ValueUtils.getString(item.get("positionId"));
                            KsConfig.updateRewardVideoLimit(activity,ValueUtils.getInt(item.get("limit")),ValueUtils.getLong(item.get("period"),0)*1000,false);
                            break;
                        case "draw"://draw视频
                            KsConfig.drawCallback = ValueUtils.getBoolean(item.get("callbackSwitch"));
                            KsConfig.drawId = ValueUtils.getString(item.get("positionId"));
                            KsConfig.updateDrawLimit(activity,ValueUtils.getInt(item.get("limit")),ValueUtils.getLong(item.get("period"),0)*1000,false);
                            break;
                    }
                    break;
                // Channel 6 has the same cases as channel 2, and the dispatch methods load it
                // through the same Gdt loaders with sdkId 6.
                case 6://广点通
                    switch (adText){
                        case "splash"://开屏
                            ChannelSixConfig.splashCallback = ValueUtils.getBoolean(item.get("callbackSwitch"));
                            ChannelSixConfig.splashId = ValueUtils.getString(item.get("positionId"));
                            ChannelSixConfig.updateSplashLimit(activity,ValueUtils.getInt(item.get("limit")),ValueUtils.getLong(item.get("period"),0)*1000,false);
                            break;
                        case "interaction"://插屏
                            ChannelSixConfig.interactionCallback = ValueUtils.getBoolean(item.get("callbackSwitch"));
                            ChannelSixConfig.interactionId = ValueUtils.getString(item.get("positionId"));
                            ChannelSixConfig.updateInteractionLimit(activity,ValueUtils.getInt(item.get("limit")),ValueUtils.getLong(item.get("period"),0)*1000,false);
                            break;
                        case "banner"://banner条
                            ChannelSixConfig.bannerCallback = ValueUtils.getBoolean(item.get("callbackSwitch"));
                            ChannelSixConfig.bannerId = ValueUtils.getString(item.get("positionId"));
                            ChannelSixConfig.updateBannerLimit(activity,ValueUtils.getInt(item.get("limit")),ValueUtils.getLong(item.get("period"),0)*1000,false);
                            break;
                        case "feed"://信息流
                            ChannelSixConfig.feedCallback = ValueUtils.getBoolean(item.get("callbackSwitch"));
                            ChannelSixConfig.feedId = ValueUtils.getString(item.get("positionId"));
                            ChannelSixConfig.updateFeedLimit(activity,ValueUtils.getInt(item.get("limit")),ValueUtils.getLong(item.get("period"),0)*1000,false);
                            break;
                        case "rewardVideo"://激励视频
                            ChannelSixConfig.rewardVideoCallback = ValueUtils.getBoolean(item.get("callbackSwitch"));
                            ChannelSixConfig.rewardVideoId = ValueUtils.getString(item.get("positionId"));
                            ChannelSixConfig.updateRewardVideoLimit(activity,ValueUtils.getInt(item.get("limit")),ValueUtils.getLong(item.get("period"),0)*1000,false);
                            break;
                        case "draw"://draw视频
                            ChannelSixConfig.drawCallback = ValueUtils.getBoolean(item.get("callbackSwitch"));
                            ChannelSixConfig.drawId = ValueUtils.getString(item.get("positionId"));
                            ChannelSixConfig.updateDrawLimit(activity,ValueUtils.getInt(item.get("limit")),ValueUtils.getLong(item.get("period"),0)*1000,false);
                            break;
                        case "native":
                            ChannelSixConfig.nativeCallback = ValueUtils.getBoolean(item.get("callbackSwitch"));
                            ChannelSixConfig.nativeId = ValueUtils.getString(item.get("positionId"));
                            ChannelSixConfig.updateNativeLimit(activity,ValueUtils.getInt(item.get("limit")),ValueUtils.getLong(item.get("period"),0)*1000,false);
                            break;
                    }
                    break;
                // Channel 98 stores only a reward-video config; dispatchRewardVideo has no branch
                // for it.
                case 98:
                    switch (adText){
                        case "rewardVideo"://激励视频
                            YlbConfig.rewardVideoCallback = ValueUtils.getBoolean(item.get("callbackSwitch"));
                            YlbConfig.rewardVideoId = ValueUtils.getString(item.get("positionId"));
                            YlbConfig.updateRewardVideoLimit(activity,ValueUtils.getInt(item.get("limit")),ValueUtils.getLong(item.get("period"),0)*1000,false);
                            break;
                    }
                    break;
            }
        }
        // With no non-empty entries, both sorting and rotation are skipped and positionConfigList
        // stays empty.
        if (configList.size() > 0) {
            // sdkCallType defaults to 1, which keeps plain priority order; only the value 2 turns
            // on rotation between sources.
            int sdkCallType= ValueUtils.getInt(map.get("sdkCallType"),1);
            //按优先级排序
            Collections.sort(configList, new Comparator<PositionConfig>() {
                @Override
                public int compare(PositionConfig item1, PositionConfig item2) {
                    // Subtracting the priorities gives descending order, so priorities 10, 30, 20
                    // sort to 30, 20, 10. Collections.sort is stable, so entries with equal
                    // priority keep their server order.
                    return item2.callbackPriority-item1.callbackPriority;//降序，从高到低
                }
            });

            //sdkCallType为2时，按上次记录的源轮询
            if(sdkCallType==2){
                // The stored key has the form adText_sdkId_priority, for example splash_2_20, and
                // a separate key is kept for each ad type, so splash rotation does not affect
                // banner.
                String priority= AdPrefs.getPriority(activity,adText);
                if(TextUtils.isEmpty(priority)){//无记录时记下第一个源
                    PositionConfig config = configList.get(0);
                    // With no stored key yet, the top-priority source is recorded but nothing is
                    // chosen, so this first load uses the plain sorted order.
                    AdPrefs.setPriority(activity,adText+"_"+config.sdkId+"_"+config.callbackPriority,adText);
                }else{
                    boolean flag=true;//未找到下一个源时，记下第一个源
                    // Trace with sorted entries (1,30), (2,20), (5,10) and stored key splash_1_30:
                    // the match at index 0 stores splash_2_20 and puts (2,20) into
                    // positionConfigList. If the stored key is splash_5_10, it matches the last
                    // index, so nothing is chosen and the flag resets the key to the first entry.
                    // The loop keeps scanning after a match.
                    for(int i=0;i<configList.size();i++){
                        PositionConfig config=configList.get(i);
                        if(priority.equals(adText+"_"+config.sdkId+"_"+config.callbackPriority)){//找到上次的源，记录并优先请求它的下一个源
                            // A match at the last index has no successor, so the flag stays true.
                            if(i+1<configList.size()){
                                PositionConfig nextConfig = configList.get(i+1);
                                AdPrefs.setPriority(activity,adText+"_"+nextConfig.sdkId+"_"+nextConfig.callbackPriority,adText);
                                positionConfigList.add(configList.get(i+1));
                                flag=false;
                            }
                        }
                    }
                    // Also taken when the stored key matches no current entry, for example after
                    // the server changed priorities or channels.
                    if(flag){
                        PositionConfig config = configList.get(0);
                        AdPrefs.setPriority(activity,adText+"_"+config.sdkId+"_"+config.callbackPriority,adText);
                    }
                }
            }
            // Every configList entry that differs from the chosen one in sdkId or priority is
            // appended after it, so the example above gives (2,20), (1,30), (5,10): the chosen
            // source first, then the rest in priority order.
            if(positionConfigList.size()>0){//已选出的源排在首位，其余源依次排在其后
                List<PositionConfig> temp1=new ArrayList<>();
                for(PositionConfig config:positionConfigList){
                    for(PositionConfig config2:configList){
                        // An entry counts as the chosen one only when both sdkId and priority are
                        // equal, the same pair that makes up the stored key.
                        if(config.sdkId!=config2.sdkId||config.callbackPriority!=config2.callbackPriority){
                            temp1.add(config2);
                        }
                    }
                }
                //将原来的,再添加上去
                positionConfigList.addAll(temp1);
            }else{
                // Without rotation, or when rotation chose nothing, the list is the plain
                // descending order.
                positionConfigList.addAll(configList);
            }
        }
    }

    /**
     * 激励视频
     * */
    public static void loadRewardVideo(final boolean isOneShow, final String rewardVideoCode, final String channelNum, final String channelVersion, final String userId, final String extra,
                                       final QbManager.Orientation rewardOrientation, final Activity activity,
                                       final QbManager.IRewardVideoLoadListener adQbListener) {
        // requestId is a random UUID with its hyphens removed. The same id goes to every fallback
        // attempt and every report for this request.
        String requestId =UUID.randomUUID().toString().replace("-", "");
        // startTime lets the callback compute how long the position request took.
        Date startTime = new Date();
        HttpHelper.get(activity,new ResultCallback(){
                @Override
                public void onResponse(Map<String, Object> response) {
                    // time is the position request's round trip in milliseconds, as a string such
                    // as "230". It is passed unchanged to every loader in the fallback chain.
                    String time = Long.toString(new Date().getTime() - startTime.getTime());
                    int success=ValueUtils.getInt(response.get("code"));
                    if(1==success){
                        String decode= CryptoUtils.decrypt(ValueUtils.getString(response.get("data")));
                        Map<String, Object> map = JSON.parseObject(decode,Map.class);
                        // When channelStatus is false or absent, the position is treated as off,
                        // and the listener gets the same message as for an empty source list.
                        if (ValueUtils.getBoolean(map.get("channelStatus"))) {
                            List<PositionConfig> positionConfigList = new ArrayList<>();
                            // Besides ordering the sources, this call refreshes the static
                            // reward-video ids, switches and limits that the dispatch branches
                            // test.
                            parsePositionList("rewardVideo",activity, map, positionConfigList);

                            if(positionConfigList.size()!=0){
                                // The loader's shared flags are reset to three false values before
                                // the chain starts, so flags left by an earlier request do not
                                // carry over.
                                RewardVideoLoader.shownFlags = new boolean[]{false, false, false};
                                // The chain starts at index 0. The reward name, an amount of 3 and
                                // the media-extra key are fixed here and not taken from the
                                // caller.
                                dispatchRewardVideo(isOneShow,0,positionConfigList,time,extra,requestId,rewardVideoCode,rewardOrientation,activity,"金币",3,userId,"media_extra",adQbListener);
                            }else{
                                adQbListener.onFail("无法请求到源");
                            }
                        }else{
                            adQbListener.onFail("无法请求到源");
                        }
                    }else{
                        // A non-success code shows the server message, fails the listener with it
                        // and reports it under sdkId 0, because no channel was involved.
                        String message = ValueUtils.getString(response.get("msg"));
                        TToast.show(message);
                        adQbListener.onFail(message);
                        ReportHelper.reportAction(activity,rewardVideoCode,0,"7",message, requestId,",");
                    }
                }

                @Override
                public void onFailure(String errMsg) {
                    // A transport failure passes a fixed network-error message instead of errMsg
                    // and makes no report.
                    adQbListener.onFail("网络错误");
                }
        },"/sets/v3/position?positionId="+rewardVideoCode+"&os=1&channelNum="+channelNum+"&channelVersion="+channelVersion+"&imei="+getOrCreateOaid(activity));
    }
    /**
     * 开屏
     * */
    // 开屏已加载或已失败时加入true，12秒超时便不再回调失败
    public static List<Boolean> splashTimeoutFlags = new ArrayList<>();
    /**
     * Unlike the other load methods, splash arms a 12-second timeout. The static flag list is
     * cleared first, every early failure path adds true, and the timer fails the listener only if
     * no true is present. Because each call clears the list, it reflects only the latest splash
     * load.
     */
    public static void loadSplash(final String splashCode,final String channelNum,final String channelVersion, final Activity activity,
                                  final ViewGroup container,final View skipContainer, final int fetchDelay,final boolean isCache, final QbManager.ISplashLoadListener adQbListener) {
        splashTimeoutFlags.clear();
        // One request id is shared by every splash source tried for this call and by every report
        // about it.
        String requestId =UUID.randomUUID().toString().replace("-", "");
        Date startTime = new Date();
        HttpHelper.get(activity,new ResultCallback(){
            @Override
            public void onResponse(Map<String, Object> response) {
                String time = Long.toString(new Date().getTime() - startTime.getTime());
                int success=ValueUtils.getInt(response.get("code"));
                if(1==success){
                    String decode= CryptoUtils.decrypt(ValueUtils.getString(response.get("data")));
                    Map<String, Object> map = JSON.parseObject(decode,Map.class);
                    // A switched-off position fails at once, and the true it adds below keeps the
                    // timer from reporting a second failure.
                    if (ValueUtils.getBoolean(map.get("channelStatus"))) {
                        List<PositionConfig> positionConfigList = new ArrayList<>();
                        parsePositionList("splash",activity, map, positionConfigList);

                        if(positionConfigList.size()!=0){
                            // The same per-request reset as the other ad types, here applied to
                            // SplashLoader's flags.
                            SplashLoader.shownFlags = new boolean[]{false, false, false};
                            dispatchSplash(0,positionConfigList,time,requestId,splashCode,activity,container,skipContainer,fetchDelay,isCache,adQbListener);
                        }else{
                            // Every failure reached here adds true before onFail, so the pending
                            // timeout does not send a second failure.
                            splashTimeoutFlags.add(true);
                            adQbListener.onFail("无法请求到源");
                        }
                    }else{
                        splashTimeoutFlags.add(true);
                        adQbListener.onFail("无法请求到源");
                    }
                }else{
                    // Server rejections also set the flag, and are reported under sdkId 0 with the
                    // server's message.
                    String message = ValueUtils.getString(response.get("msg"));
                    TToast.show(message);
                    splashTimeoutFlags.add(true);
                    adQbListener.onFail(message);
                    ReportHelper.reportAction(activity,splashCode,0,"7",message, requestId,",");
                }
            }

            @Override
            public void onFailure(String errMsg) {
                // A transport failure sets the flag too, so the timer does not add a timeout
                // failure on top of the network error.
                splashTimeoutFlags.add(true);
                adQbListener.onFail("网络错误");
            }
        },"/sets/v3/position?positionId="+splashCode+"&os=1&channelNum="+channelNum+"&channelVersion="+channelVersion+"&imei="+getOrCreateOaid(activity));

        try {
            //12秒超时
            timeoutHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean hasLoaded=false;
                    for(boolean flag:splashTimeoutFlags){
                        if(flag){
                            hasLoaded=true;
                            break;
                        }
                    }
                    // Reached when, after 12 seconds, nothing has added true to the list: the
                    // request is still pending, or the source chain has produced no result through
                    // these paths.
                    if(!hasLoaded){
                        adQbListener.onFail("请求超时");
                    }
                }
            }, 12000);
        } catch (Exception e) {
            // Only an exception from posting the timer is caught here; an exception inside the
            // Runnable is not.
            Log.e(TAG,"loadSplash_12000毫秒超时_"+e.getMessage());
        }
    }

    /**
     * 开屏默认
     * */
    public static void loadSplashDefault(String splashCode,String channelNum,String channelVersion, Activity activity,
                                         ViewGroup container, QbManager.ISplashLoadListener adQbListener){
        // Uses no skip view, a fetch delay of 0 and no caching; loadSplashCached differs only in
        // passing true for isCache.
        loadSplash(splashCode,channelNum,channelVersion,activity,container, null, 0, false, adQbListener);
    }
    /**
     * 开屏缓存
     * */
    public static void loadSplashCached(String splashCode,String channelNum,String channelVersion, Activity activity,
                                        ViewGroup container, QbManager.ISplashLoadListener adQbListener){
        // dispatchSplash forwards isCache only to the Gdt splash loads for channels 2 and 6; the
        // Csj and Ks splash loaders do not receive it.
        loadSplash(splashCode,channelNum,channelVersion,activity,container, null, 0, true, adQbListener);
    }


    /**
     * 信息流
     * */
    public static void loadFeed(String feedCode,String channelNum,String channelVersion, int width, int height,Activity activity,
                                  ViewGroup container, QbManager.IFeedLoadListener adQbListener) {

        // A fresh request id for this feed load, carried through every fallback attempt and every
        // report.
        String requestId =UUID.randomUUID().toString().replace("-", "");
        Date startTime = new Date();
        // A width of zero or less falls back to 350.
        if(width<=0){
            width=350;
        }
        // A negative height becomes 0, the same value loadFeedFromStart always passes.
        if(height<=0){
            height=0;
        }
        // Copied into effectively final locals so the anonymous callback can capture the adjusted
        // values.
        int finalWidth = width;
        int finalHeight = height;
        HttpHelper.get(activity,new ResultCallback(){
            @Override
            public void onResponse(Map<String, Object> response) {
                String time = Long.toString(new Date().getTime() - startTime.getTime());
                int success=ValueUtils.getInt(response.get("code"));
                if(1==success){
                    String decode= CryptoUtils.decrypt(ValueUtils.getString(response.get("data")));
                    Map<String, Object> map = JSON.parseObject(decode,Map.class);
                    if (ValueUtils.getBoolean(map.get("channelStatus"))) {
                        List<PositionConfig> positionConfigList = new ArrayList<>();
                        parsePositionList("feed",activity, map, positionConfigList);

                        if(positionConfigList.size()!=0){
                            // Clears the feed loader's shared flags before the new chain begins.
                            FeedLoader.shownFlags = new boolean[]{false, false, false};
                            // Both the adjusted width and the adjusted height reach every feed
                            // loader through dispatchFeed.
                            dispatchFeed(0,positionConfigList,time,requestId,feedCode, finalWidth, finalHeight,activity,container,adQbListener);
                        }else{
                            adQbListener.onFail("无法请求到源");
                        }
                    }else{
                        adQbListener.onFail("无法请求到源");
                    }
                }else{
                    String message = ValueUtils.getString(response.get("msg"));
                    TToast.show(message);
                    adQbListener.onFail(message);
                    // The rejection is reported under the feed position code with sdkId 0.
                    ReportHelper.reportAction(activity,feedCode,0,"7",message, requestId,",");
                }
            }

            @Override
            public void onFailure(String errMsg) {
                // The listener gets a fixed network-error message, and errMsg is dropped.
                adQbListener.onFail("网络错误");
            }
        },"/sets/v3/position?positionId="+feedCode+"&os=1&channelNum="+channelNum+"&channelVersion="+channelVersion+"&imei="+getOrCreateOaid(activity));
    }

    /**
     * 轮播banner
     * */
    public static void loadBanner(String bannerCode,String channelNum,String channelVersion, int width,Activity activity,
                                  ViewGroup container, QbManager.IBannerLoadListener adQbListener) {
        String requestId =UUID.randomUUID().toString().replace("-", "");
        Date startTime = new Date();
        // Banner width follows the same rule as feed: 350 for zero or negative input. Banner has
        // no height.
        if(width<=0){
            width=350;
        }
        int finalWidth = width;
        HttpHelper.get(activity,new ResultCallback(){
            @Override
            public void onResponse(Map<String, Object> response) {
                String time = Long.toString(new Date().getTime() - startTime.getTime());
                int success=ValueUtils.getInt(response.get("code"));
                if(1==success){
                    String decode= CryptoUtils.decrypt(ValueUtils.getString(response.get("data")));
                    Map<String, Object> map = JSON.parseObject(decode,Map.class);
                    if (ValueUtils.getBoolean(map.get("channelStatus"))) {
                        List<PositionConfig> positionConfigList = new ArrayList<>();
                        parsePositionList("banner",activity, map, positionConfigList);

                        if(positionConfigList.size()!=0){
                            BannerLoader.shownFlags = new boolean[]{false, false, false};
                            // dispatchBanner passes this width only to the Csj banner loader.
                            dispatchBanner(0,positionConfigList,time,requestId,bannerCode, finalWidth,activity,container,adQbListener);
                        }else{
                            adQbListener.onFail("无法请求到源");
                        }
                    }else{
                        adQbListener.onFail("无法请求到源");
                    }
                }else{
                    String message = ValueUtils.getString(response.get("msg"));
                    TToast.show(message);
                    adQbListener.onFail(message);
                    ReportHelper.reportAction(activity,bannerCode,0,"7",message, requestId,",");
                }
            }

            @Override
            public void onFailure(String errMsg) {
                // Banner transport failures are not reported either, only passed to the listener.
                adQbListener.onFail("网络错误");
            }
        },"/sets/v3/position?positionId="+bannerCode+"&os=1&channelNum="+channelNum+"&channelVersion="+channelVersion+"&imei="+getOrCreateOaid(activity));
    }

    /**
     * 插屏
     * */
    public static void loadInteraction(String interactionCode,String channelNum,String channelVersion, int width,Activity activity,
                                       QbManager.IInteractionLoadListener adQbListener) {
        String requestId =UUID.randomUUID().toString().replace("-", "");
        Date startTime = new Date();
        if(width<=0){
            // Interaction width defaults to 450 for input of zero or less; dispatchInteraction
            // passes it only to the Csj loader.
            width=450;
        }
        int finalWidth = width;
        HttpHelper.get(activity,new ResultCallback(){
            @Override
            public void onResponse(Map<String, Object> response) {
                String time = Long.toString(new Date().getTime() - startTime.getTime());
                int success=ValueUtils.getInt(response.get("code"));
                if(1==success){
                    String decode= CryptoUtils.decrypt(ValueUtils.getString(response.get("data")));
                    Map<String, Object> map = JSON.parseObject(decode,Map.class);
                    if (ValueUtils.getBoolean(map.get("channelStatus"))) {
                        List<PositionConfig> positionConfigList = new ArrayList<>();
                        parsePositionList("interaction",activity, map, positionConfigList);

                        if(positionConfigList.size()!=0){
                            // Resets the interaction loader's flags so an earlier interaction
                            // request cannot affect this one.
                            InteractionLoader.shownFlags = new boolean[]{false, false, false};
                            dispatchInteraction(0,positionConfigList,time,requestId,interactionCode, finalWidth,activity,adQbListener);
                        }else{
                            adQbListener.onFail("无法请求到源");
                        }
                    }else{
                        adQbListener.onFail("无法请求到源");
                    }
                }else{
                    String message = ValueUtils.getString(response.get("msg"));
                    TToast.show(message);
                    adQbListener.onFail(message);
                    ReportHelper.reportAction(activity,interactionCode,0,"7",message, requestId,",");
                }
            }

            @Override
            public void onFailure(String errMsg) {
                adQbListener.onFail("网络错误");
            }
        },"/sets/v3/position?positionId="+interactionCode+"&os=1&channelNum="+channelNum+"&channelVersion="+channelVersion+"&imei="+getOrCreateOaid(activity));
    }

    /**
     * 无限（竖屏）视频流
     * */
    public static void loadDrawFeed(String feedCode,String channelNum,String channelVersion, int width,Activity activity,
                                  ViewGroup container, QbManager.IDrawFeedLoadListener adQbListener) {
        String requestId =UUID.randomUUID().toString().replace("-", "");
        Date startTime = new Date();
        // Draw feed applies no width default, so the caller's width, even zero or negative,
        // reaches every draw loader.
        HttpHelper.get(activity,new ResultCallback(){
            @Override
            public void onResponse(Map<String, Object> response) {
                String time = Long.toString(new Date().getTime() - startTime.getTime());
                int success=ValueUtils.getInt(response.get("code"));
                if(1==success){
                    String decode= CryptoUtils.decrypt(ValueUtils.getString(response.get("data")));
                    Map<String, Object> map = JSON.parseObject(decode,Map.class);
                    if (ValueUtils.getBoolean(map.get("channelStatus"))) {
                        List<PositionConfig> positionConfigList = new ArrayList<>();
                        parsePositionList("draw",activity, map, positionConfigList);

                        if(positionConfigList.size()!=0){
                            DrawFeedLoader.shownFlags = new boolean[]{false, false, false};
                            // Unlike the other dispatch methods, dispatchDrawFeed takes width
                            // before requestId.
                            dispatchDrawFeed(0,positionConfigList,time,width,requestId,feedCode,activity,container,adQbListener);
                        }else{
                            adQbListener.onFail("无法请求到源");
                        }
                    }else{
                        adQbListener.onFail("无法请求到源");
                    }
                }else{
                    String message = ValueUtils.getString(response.get("msg"));
                    TToast.show(message);
                    adQbListener.onFail(message);
                    ReportHelper.reportAction(activity,feedCode,0,"7",message, requestId,",");
                }
            }

            @Override
            public void onFailure(String errMsg) {
                adQbListener.onFail("网络错误");
            }
        },"/sets/v3/position?positionId="+feedCode+"&os=1&channelNum="+channelNum+"&channelVersion="+channelVersion+"&imei="+getOrCreateOaid(activity));
    }


    /**
     * 原生广告
     * */
    public static void showNativeAd(Activity activity, NativeUnifiedADData nativeUnifiedADData, NativeShowRequest nativeShowRequest, NativeAdContainer customContainer, View parentView, MediaView mediaView, boolean videoMuted, QbManager.INativeShowListener listener) {
            // Delegates the show step for an already-loaded native ad data object to
            // NativeAdLoader. It makes no server request and does not use the position list.
            NativeAdLoader.showAd(activity, nativeUnifiedADData, nativeShowRequest, customContainer, parentView, mediaView, videoMuted, listener);
    }

    /**
     * 原生广告
     * */
    private static void dispatchNative(final int index, final List<PositionConfig> positionConfigList, final String time, final String requestId, final String nativeCode, final int adCount,final Activity activity, final QbManager.INativeLoadListener adQbListener) {
        // An index past the end of the list reports the position as unconfigured; otherwise the
        // entry at index is tried.
        if(positionConfigList.size()>=index+1){
            final PositionConfig positionConfig = positionConfigList.get(index);
            Continuation continuation=null;
            // A Continuation is created only while a later entry remains; the last entry gets
            // null, so fallback stops there.
            if(positionConfigList.size()>index+1){
                continuation =new Continuation() {
                    @Override
                    public void proceed() {
                        dispatchNative(index+1,positionConfigList,time,requestId,nativeCode, adCount,activity,adQbListener);
                    }
                };
            }
            int sdkId = 0;
            // Native loads only through channels 2 and 6. The channel needs its stored init flag
            // and a non-empty native id from parsePositionList, and the entry's sdkId must match.
            if(AdPrefs.isInit02(activity.getApplicationContext())&&!TextUtils.isEmpty(GdtConfig.nativeId)&&positionConfig.sdkId==2){
                sdkId = 2;
                // The second '_'-separated field of the limit string is the remaining count.
                // Trace: if that field is 0, the count is used up, so the next entry is tried, or,
                // with none left, the listener gets the over-limit message. Any other value,
                // including the -1 default for an unreadable field, goes ahead with the load.
                if(ValueUtils.getInt(GdtConfig.nativeLimit.split("_")[1],-1)!= 0){
                    // adCount is passed only here and at the channel 6 load; each native load's
                    // result reaches the listener through NativeAdLoader.
                    NativeAdLoader.loadGdt(sdkId,time,requestId,nativeCode,GdtConfig.nativeId, adCount,activity,adQbListener,continuation);
                    // Records one use after the loader call returns, with period 0 and true;
                    // parsePositionList makes the matching server refresh with false.
                    GdtConfig.updateNativeLimit(activity,1,0L,true);
                    return;
                }else{
                    if(continuation!=null){
                        continuation.proceed();
                        return;
                    }
                    // Only with no later entry does an exhausted limit reach the listener, and it
                    // is reported with the channel's sdkId.
                    adQbListener.onFail("超过请求次数，请一段时间后再试");
                    ReportHelper.reportAction(activity,nativeCode,sdkId,"7","超过请求次数，请一段时间后再试", requestId,",");
                    return;
                }
            }else if(AdPrefs.isInit06(activity.getApplicationContext())&&!TextUtils.isEmpty(ChannelSixConfig.nativeId)&&positionConfig.sdkId==6){
                sdkId = 6;
                if(ValueUtils.getInt(ChannelSixConfig.nativeLimit.split("_")[1],-1)!= 0){
                    // Channel 6 shares the Gdt native loader; the sdkId argument tells it which
                    // channel's id it is using.
                    NativeAdLoader.loadGdt(sdkId,time,requestId,nativeCode,ChannelSixConfig.nativeId, adCount,activity,adQbListener,continuation);
                    ChannelSixConfig.updateNativeLimit(activity,1,0L,true);
                    return;
                }else{
                    if(continuation!=null){
                        continuation.proceed();
                        return;
                    }
                    adQbListener.onFail("超过请求次数，请一段时间后再试");
                    ReportHelper.reportAction(activity,nativeCode,sdkId,"7","超过请求次数，请一段时间后再试", requestId,",");
                    return;
                }
            }
            // Entries that matched no branch are skipped without any message while later entries
            // remain, for example an uninitialised channel or sdkId 3.
            if(continuation!=null){
                continuation.proceed();
                return;
            }
            // Only an unmatched last entry reaches the listener, reported under sdkId 0.
            adQbListener.onFail("请求失败，请联系管理员");
            ReportHelper.reportAction(activity,nativeCode,0,"7","请求失败，请联系管理员", requestId,",");
            // When none of the four channel init flags is set, initSdk is rerun with a null appId,
            // which reuses the stored appId. This does not retry the current load; a later load
            // can benefit.
            if(!(AdPrefs.isInit01(activity.getApplicationContext())||AdPrefs.isInit02(activity.getApplicationContext())||AdPrefs.isInit05(activity.getApplicationContext())||AdPrefs.isInit06(activity.getApplicationContext()))){
                initSdk(activity.getApplicationContext(),null);
            }
        }else{
            // With the lists built by loadNative, which are never empty at this call, this branch
            // is reached only if index starts past the end.
            adQbListener.onFail("代码位还未配置，请联系商务配置，并稍后再试");
        }
    }

    /**
     * 原生广告
     * */
    public static void loadNative(String nativeCode,String channelNum,String channelVersion, int adCount,Activity activity,
                                 QbManager.INativeLoadListener adQbListener) {
        // The same request flow as the other load methods; adCount is carried through to the Gdt
        // native loader.
        String requestId =UUID.randomUUID().toString().replace("-", "");
        Date startTime = new Date();
        HttpHelper.get(activity,new ResultCallback(){
            @Override
            public void onResponse(Map<String, Object> response) {
                String time = Long.toString(new Date().getTime() - startTime.getTime());
                int success=ValueUtils.getInt(response.get("code"));
                if(1==success){
                    String decode= CryptoUtils.decrypt(ValueUtils.getString(response.get("data")));
                    Map<String, Object> map = JSON.parseObject(decode,Map.class);
                    if (ValueUtils.getBoolean(map.get("channelStatus"))) {
                        List<PositionConfig> positionConfigList = new ArrayList<>();
                        parsePositionList("native",activity, map, positionConfigList);

                        if(positionConfigList.size()!= 0){
                            // Resets the native loader's flags before dispatching this request's
                            // source list.
                            NativeAdLoader.shownFlags = new boolean[]{false, false, false};
                            QbManagerHolder.dispatchNative(0,positionConfigList,time,requestId,nativeCode, adCount, activity,adQbListener);
                        }else{
                            adQbListener.onFail("无法请求到源");
                        }
                    }else{
                        adQbListener.onFail("无法请求到源");
                    }
                }else{
                    String message = ValueUtils.getString(response.get("msg"));
                    TToast.show(message);
                    adQbListener.onFail(message);
                    ReportHelper.reportAction(activity,nativeCode,0,"7",message, requestId,",");
                }
            }

            @Override
            public void onFailure(String errMsg) {
                adQbListener.onFail("网络错误");
            }
        },"/sets/v3/position?positionId="+nativeCode+"&os=1&channelNum="+channelNum+"&channelVersion="+channelVersion+"&imei="+getOrCreateOaid(activity));
    }

    /**
     * 请求下一个源
     * */
    public interface Continuation {
        /**
         * Called by a loader, or by a dispatch method itself, to rerun the same dispatch method at
         * the next index with all the original arguments.
         */
        void proceed();
    }

    /**
     * 信息流
     * */
    public static void loadFeedFromStart(String feedCode,String channelNum,String channelVersion, int width,
                                         Activity activity, ViewGroup container, final QbManager.IFeedLoadListener adQbListener) {
        // Passes height 0, the value loadFeed itself uses for a non-positive height.
        loadFeed(feedCode,channelNum,channelVersion,width, 0,activity,container,adQbListener);
    }

    /**
     * Splash loads through channels 1, 2, 5 and 6. Each terminal failure adds true to
     * splashTimeoutFlags before onFail so the 12-second timer stays quiet; moving on to the next
     * source adds nothing, because the chain may still succeed.
     */
    private static void dispatchSplash(final int index,final List<PositionConfig> positionConfigList,final String time,final String requestId,final String splashCode,final Activity activity,
                                       final ViewGroup container,final View skipContainer, final int fetchDelay,final boolean isCache, final QbManager.ISplashLoadListener adQbListener) {

        if(positionConfigList.size()>=index+1){
            final PositionConfig positionConfig = positionConfigList.get(index);
            Continuation continuation=null;
            if(positionConfigList.size()>index+1){
                continuation =new Continuation() {
                    @Override
                    public void proceed() {
                        dispatchSplash(index+1,positionConfigList,time,requestId,splashCode,activity,container,skipContainer,fetchDelay,isCache,adQbListener);
                    }
                };
            }
            int sdkId = 0;
            // The Csj branch is tried first, but the entry's sdkId decides which branch actually
            // matches; the list order set by parsePositionList controls which channel goes first.
            if (AdPrefs.isInit01(activity.getApplicationContext())&&!TextUtils.isEmpty(CsjConfig.splashId)&&positionConfig.sdkId==1) {
                //剩余次数为0时转到下一个源
                sdkId = 1;
                if(ValueUtils.getInt(CsjConfig.splashLimit.split("_")[1], -1)!= 0){
                    // The Csj splash loader receives neither skipContainer nor fetchDelay nor
                    // isCache; only the Gdt loads below do.
                    SplashLoader.loadCsj(time,requestId,splashCode,CsjConfig.splashId,activity,container,adQbListener,continuation);
                    // The use is counted as soon as the load is started, before any result is
                    // known.
                    CsjConfig.updateSplashLimit(activity,1,0L,true);
                    return;
                }else{
                    if(continuation!=null){
                        continuation.proceed();
                        return;
                    }
                    // A last source with no requests left ends the chain, so the timeout flag is
                    // set first.
                    splashTimeoutFlags.add(true);
                    adQbListener.onFail("超过请求次数，请一段时间后再试");
                    ReportHelper.reportAction(activity,splashCode,sdkId,"7","超过请求次数，请一段时间后再试", requestId,",");
                    return;
                }
            }else if(AdPrefs.isInit02(activity.getApplicationContext())&&!TextUtils.isEmpty(GdtConfig.splashId)&&positionConfig.sdkId==2){
                //剩余次数为0时转到下一个源
                sdkId = 2;
                if(ValueUtils.getInt(GdtConfig.splashLimit.split("_")[1],-1)!= 0){
                    // The same Gdt loader serves channels 2 and 6; the sdkId argument tells it
                    // which one, and skipContainer, fetchDelay and isCache are forwarded.
                    SplashLoader.loadGdt(sdkId,time,requestId,splashCode,GdtConfig.splashId,activity,container,skipContainer,fetchDelay,isCache,adQbListener,continuation);
                    GdtConfig.updateSplashLimit(activity,1,0L,true);
                    return;
                }else{
                    if(continuation!=null){
                        continuation.proceed();
                        return;
                    }
                    splashTimeoutFlags.add(true);
                    adQbListener.onFail("超过请求次数，请一段时间后再试");
                    ReportHelper.reportAction(activity,splashCode,sdkId,"7","超过请求次数，请一段时间后再试", requestId,",");
                    return;
                }
            }else if (AdPrefs.isInit05(activity.getApplicationContext())&&!TextUtils.isEmpty(KsConfig.splashId)&&positionConfig.sdkId==5) {
                sdkId = 5;
                if(ValueUtils.getInt(KsConfig.splashLimit.split("_")[1], -1)!= 0){
                    // The leading false is a fixed argument to the Ks loader; the reward-video and
                    // interaction Ks loads pass it as well.
                    SplashLoader.loadKs(false,time,requestId,splashCode,KsConfig.splashId,activity,container,adQbListener,continuation);
                    KsConfig.updateSplashLimit(activity,1,0L,true);
                    return;
                }else{
                    if(continuation!=null){
                        continuation.proceed();
                        return;
                    }
                    splashTimeoutFlags.add(true);
                    adQbListener.onFail("超过请求次数，请一段时间后再试");
                    ReportHelper.reportAction(activity,splashCode,sdkId,"7","超过请求次数，请一段时间后再试", requestId,",");
                    return;
                }
            }else if(AdPrefs.isInit06(activity.getApplicationContext())&&!TextUtils.isEmpty(ChannelSixConfig.splashId)&&positionConfig.sdkId==6){
                //剩余次数为0时转到下一个源
                sdkId = 6;
                if(ValueUtils.getInt(ChannelSixConfig.splashLimit.split("_")[1],-1)!= 0){
                    // Channel 6 splash uses its own id and limit but the same Gdt loader and
                    // arguments as channel 2.
                    SplashLoader.loadGdt(sdkId,time,requestId,splashCode,ChannelSixConfig.splashId,activity,container,skipContainer,fetchDelay,isCache,adQbListener,continuation);
                    ChannelSixConfig.updateSplashLimit(activity,1,0L,true);
                    return;
                }else{
                    if(continuation!=null){
                        continuation.proceed();
                        return;
                    }
                    splashTimeoutFlags.add(true);
                    adQbListener.onFail("超过请求次数，请一段时间后再试");
                    ReportHelper.reportAction(activity,splashCode,sdkId,"7","超过请求次数，请一段时间后再试", requestId,",");
                    return;
                }
            }
            // An unmatched entry with a later entry behind it moves on without touching the
            // timeout flags.
            if(continuation!=null){
                continuation.proceed();
                return;
            }
            // The flag is set before onFail, as on every other terminal path here.
            splashTimeoutFlags.add(true);
            adQbListener.onFail("请求失败，请联系管理员");
            ReportHelper.reportAction(activity,splashCode,0,"7","请求失败，请联系管理员", requestId,",");
            // Rerunning initSdk with no channel initialised does not undo the failure already
            // reported for this splash.
            if(!(AdPrefs.isInit01(activity.getApplicationContext())||AdPrefs.isInit02(activity.getApplicationContext())||AdPrefs.isInit05(activity.getApplicationContext())||AdPrefs.isInit06(activity.getApplicationContext()))){
                initSdk(activity.getApplicationContext(),null);
            }
        }else{
            // Even the unconfigured-position path marks the timeout as handled.
            splashTimeoutFlags.add(true);
            adQbListener.onFail("代码位还未配置，请联系商务配置，并稍后再试");
        }
    }

    /**
     * 激励视频
     * */
    private static void dispatchRewardVideo(final boolean isOneShow, final int index, final List<PositionConfig> positionConfigList, final String time, final String extra, final String requestId, final String rewardVideoCode,
                                            final QbManager.Orientation rewardOrientation, final Activity activity, final String rewardName, final int rewardAmount, final String userId, final String mediaExtra,
                                            final QbManager.IRewardVideoLoadListener adQbListener) {

        // Reward video loads through channels 1, 2, 5 and 6. isOneShow, extra, the orientation and
        // the reward fields are carried unchanged through every retry.
        if(positionConfigList.size()>=index+1){
            final PositionConfig positionConfig = positionConfigList.get(index);
            Continuation continuation=null;
            // The continuation captures every argument, so a retry differs from the current
            // attempt only in its index.
            if(positionConfigList.size()>index+1){
                continuation =new Continuation() {
                    @Override
                    public void proceed() {
                        dispatchRewardVideo(isOneShow,index+1,positionConfigList,time,extra,requestId,rewardVideoCode,rewardOrientation,activity,rewardName,rewardAmount,userId,mediaExtra,adQbListener);
                    }
                };
            }
            int sdkId = 0;
            if(AdPrefs.isInit01(activity.getApplicationContext())&&!TextUtils.isEmpty(CsjConfig.rewardVideoId)&&positionConfig.sdkId==1){
                //剩余次数为0时转到下一个源
                sdkId = 1;
                if(ValueUtils.getInt(CsjConfig.rewardVideoLimit.split("_")[1],-1)!= 0){
                    // Only the Csj loader receives rewardName, rewardAmount and mediaExtra, fixed
                    // by loadRewardVideo to the reward name, 3 and the media-extra key.
                    RewardVideoLoader.loadCsj(isOneShow,time,extra,requestId,rewardVideoCode,CsjConfig.rewardVideoId,rewardOrientation,activity,rewardName,rewardAmount,userId,mediaExtra,adQbListener,continuation);
                    // One reward-video use is counted for Csj, whether or not the load then
                    // succeeds.
                    CsjConfig.updateRewardVideoLimit(activity,1,0L,true);
                    return;
                }else{
                    if(continuation!=null){
                        continuation.proceed();
                        return;
                    }
                    adQbListener.onFail("超过请求次数，请一段时间后再试");
                    ReportHelper.reportAction(activity,rewardVideoCode,sdkId,"7","超过请求次数，请一段时间后再试", requestId,",");
                    return;
                }
            }else if(AdPrefs.isInit02(activity.getApplicationContext())&&!TextUtils.isEmpty(GdtConfig.rewardVideoId)&&positionConfig.sdkId==2){
                //剩余次数为0时转到下一个源
                sdkId = 2;
                if(ValueUtils.getInt(GdtConfig.rewardVideoLimit.split("_")[1],-1)!= 0){
                    // Gdt reward loads get the entry's renderMethod, and the channel number is
                    // passed as a literal: 2 here and 6 below.
                    RewardVideoLoader.loadGdt(positionConfig.renderMethod,isOneShow,2,time,extra,requestId,rewardVideoCode,GdtConfig.rewardVideoId,rewardOrientation,activity,userId,adQbListener,continuation);
                    GdtConfig.updateRewardVideoLimit(activity,1,0L,true);
                    return;
                }else{
                    if(continuation!=null){
                        continuation.proceed();
                        return;
                    }
                    adQbListener.onFail("超过请求次数，请一段时间后再试");
                    ReportHelper.reportAction(activity,rewardVideoCode,sdkId,"7","超过请求次数，请一段时间后再试", requestId,",");
                    return;
                }
            }else if(AdPrefs.isInit05(activity.getApplicationContext())&&!TextUtils.isEmpty(KsConfig.rewardVideoId)&&positionConfig.sdkId==5){
                sdkId = 5;
                if(ValueUtils.getInt(KsConfig.rewardVideoLimit.split("_")[1],-1)!= 0){
                    // The Ks reward load gets userId and extra but none of the reward fields.
                    RewardVideoLoader.loadKs(false,isOneShow,time,extra,requestId,rewardVideoCode,KsConfig.rewardVideoId,rewardOrientation,activity,userId,adQbListener,continuation);
                    KsConfig.updateRewardVideoLimit(activity,1,0L,true);
                    return;
                }else{
                    if(continuation!=null){
                        continuation.proceed();
                        return;
                    }
                    adQbListener.onFail("超过请求次数，请一段时间后再试");
                    ReportHelper.reportAction(activity,rewardVideoCode,sdkId,"7","超过请求次数，请一段时间后再试", requestId,",");
                    return;
                }
            }else if(AdPrefs.isInit06(activity.getApplicationContext())&&!TextUtils.isEmpty(ChannelSixConfig.rewardVideoId)&&positionConfig.sdkId==6){
                //剩余次数为0时转到下一个源
                sdkId = 6;
                if(ValueUtils.getInt(ChannelSixConfig.rewardVideoLimit.split("_")[1],-1)!= 0){
                    // Channel 6 reward video goes through the same Gdt loader, told apart only by
                    // the literal 6 and its own id.
                    RewardVideoLoader.loadGdt(positionConfig.renderMethod,isOneShow,6,time,extra,requestId,rewardVideoCode,ChannelSixConfig.rewardVideoId,rewardOrientation,activity,userId,adQbListener,continuation);
                    ChannelSixConfig.updateRewardVideoLimit(activity,1,0L,true);
                    return;
                }else{
                    if(continuation!=null){
                        continuation.proceed();
                        return;
                    }
                    adQbListener.onFail("超过请求次数，请一段时间后再试");
                    ReportHelper.reportAction(activity,rewardVideoCode,sdkId,"7","超过请求次数，请一段时间后再试", requestId,",");
                    return;
                }
            }
            // When a later source is left, an unmatched entry is skipped silently.
            if(continuation!=null){
                continuation.proceed();
                return;
            }
            // Reaching here means the last entry matched no usable channel; the failure is
            // reported under sdkId 0.
            adQbListener.onFail("请求失败，请联系管理员");
            ReportHelper.reportAction(activity,rewardVideoCode,0,"7","请求失败，请联系管理员", requestId,",");
            if(!(AdPrefs.isInit01(activity.getApplicationContext())||AdPrefs.isInit02(activity.getApplicationContext())||AdPrefs.isInit05(activity.getApplicationContext())||AdPrefs.isInit06(activity.getApplicationContext()))){
                initSdk(activity.getApplicationContext(),null);
            }
        }else{
            // Reached only if the list is empty or the index has run past its end.
            adQbListener.onFail("代码位还未配置，请联系商务配置，并稍后再试");
        }
    }

    /**
     * 轮播banner
     * */
    private static void dispatchBanner(final int index,final List<PositionConfig> positionConfigList,final String time,final String requestId,final String bannerCode,final int width,final Activity activity,final ViewGroup container,final QbManager.IBannerLoadListener adQbListener) {

        // Banner loads only through channels 1, 2 and 6; entries for any other sdkId are skipped
        // in favour of the next source.
        if (positionConfigList.size() >= index + 1) {
            final PositionConfig positionConfig = positionConfigList.get(index);
            Continuation continuation = null;
            // The last entry gets a null continuation, which ends the fallback chain.
            if (positionConfigList.size() > index + 1) {
                continuation = new Continuation() {
                    @Override
                    public void proceed() {
                        dispatchBanner(index + 1, positionConfigList, time, requestId, bannerCode, width,activity, container, adQbListener);
                    }
                };
            }
            int sdkId = 0;
            // Csj banner needs its stored init flag, a non-empty banner id and a matching sdkId,
            // all three at once.
            if (AdPrefs.isInit01(activity.getApplicationContext()) && !TextUtils.isEmpty(CsjConfig.bannerId) && positionConfig.sdkId == 1) {
                //剩余次数为0时转到下一个源
                sdkId = 1;
                if (ValueUtils.getInt(CsjConfig.bannerLimit.split("_")[1], -1) != 0) {
                    // Only the Csj banner load receives the width from loadBanner; the Gdt loads
                    // do not take it.
                    BannerLoader.loadCsj(time, requestId,bannerCode, CsjConfig.bannerId,width,activity,container, adQbListener, continuation);
                    CsjConfig.updateBannerLimit(activity, 1, 0L, true);
                    return;
                } else {
                    if (continuation != null) {
                        continuation.proceed();
                        return;
                    }
                    adQbListener.onFail("超过请求次数，请一段时间后再试");
                    ReportHelper.reportAction(activity, bannerCode, sdkId, "7", "超过请求次数，请一段时间后再试", requestId, ",");
                    return;
                }
            } else if (AdPrefs.isInit02(activity.getApplicationContext()) && !TextUtils.isEmpty(GdtConfig.bannerId) && positionConfig.sdkId == 2) {
                //剩余次数为0时转到下一个源
                sdkId = 2;
                if (ValueUtils.getInt(GdtConfig.bannerLimit.split("_")[1], -1) != 0) {
                    // The Gdt banner loader is shared by channels 2 and 6, which are told apart by
                    // the sdkId argument.
                    BannerLoader.loadGdt(sdkId, time, requestId, bannerCode, GdtConfig.bannerId,activity, container, adQbListener, continuation);
                    GdtConfig.updateBannerLimit(activity, 1, 0L, true);
                    return;
                } else {
                    if (continuation != null) {
                        continuation.proceed();
                        return;
                    }
                    adQbListener.onFail("超过请求次数，请一段时间后再试");
                    ReportHelper.reportAction(activity, bannerCode, sdkId, "7", "超过请求次数，请一段时间后再试", requestId, ",");
                    return;
                }
            } else if (AdPrefs.isInit06(activity.getApplicationContext()) && !TextUtils.isEmpty(ChannelSixConfig.bannerId) && positionConfig.sdkId == 6) {
                //剩余次数为0时转到下一个源
                sdkId = 6;
                if (ValueUtils.getInt(ChannelSixConfig.bannerLimit.split("_")[1],-1)!= 0) {
                    // Channel 6 counts its banner use against its own limit string, separate from
                    // channel 2's.
                    BannerLoader.loadGdt(sdkId, time,requestId,bannerCode, ChannelSixConfig.bannerId, activity,container, adQbListener, continuation);
                    ChannelSixConfig.updateBannerLimit(activity,1,0L,true);
                    return;
                } else {
                    if (continuation != null) {
                        continuation.proceed();
                        return;
                    }
                    adQbListener.onFail("超过请求次数，请一段时间后再试");
                    ReportHelper.reportAction(activity, bannerCode, sdkId, "7", "超过请求次数，请一段时间后再试", requestId, ",");
                    return;
                }
            }
            // Unmatched entries are skipped while more remain, just as in the other dispatch
            // methods.
            if (continuation != null) {
                continuation.proceed();
                return;
            }
            adQbListener.onFail("请求失败，请联系管理员");
            ReportHelper.reportAction(activity,bannerCode,0,"7","请求失败，请联系管理员", requestId,",");
            // The re-initialisation check covers all four channels, including channel 5, which has
            // no banner branch.
            if(!(AdPrefs.isInit01(activity.getApplicationContext())||AdPrefs.isInit02(activity.getApplicationContext())||AdPrefs.isInit05(activity.getApplicationContext())||AdPrefs.isInit06(activity.getApplicationContext()))){
                initSdk(activity.getApplicationContext(),null);
            }
        } else {
            adQbListener.onFail("代码位还未配置，请联系商务配置，并稍后再试");
        }
    }

    /**
     * 插屏
     * */
    private static void dispatchInteraction(final int index,final List<PositionConfig> positionConfigList, final String time, final String requestId, final String interactionCode, final int width, final Activity activity, final QbManager.IInteractionLoadListener adQbListener) {

        // Interaction loads through channels 1, 2, 5 and 6.
        if (positionConfigList.size() >= index + 1) {
            final PositionConfig positionConfig = positionConfigList.get(index);
            Continuation continuation = null;
            if (positionConfigList.size() > index + 1) {
                continuation = new Continuation() {
                    @Override
                    public void proceed() {
                        dispatchInteraction(index + 1, positionConfigList, time, requestId, interactionCode, width, activity, adQbListener);
                    }
                };
            }
            int sdkId = 0;
            if (AdPrefs.isInit01(activity.getApplicationContext()) && !TextUtils.isEmpty(CsjConfig.interactionId) && positionConfig.sdkId == 1) {
                //剩余次数为0时转到下一个源
                sdkId = 1;
                if (ValueUtils.getInt(CsjConfig.interactionLimit.split("_")[1], -1) != 0) {
                    // Only the Csj interaction load receives the width that loadInteraction
                    // defaulted to 450.
                    InteractionLoader.loadCsj(time,requestId, interactionCode, CsjConfig.interactionId, width, activity, adQbListener, continuation);
                    CsjConfig.updateInteractionLimit(activity, 1, 0L, true);
                    return;
                } else {
                    if (continuation != null) {
                        continuation.proceed();
                        return;
                    }
                    adQbListener.onFail("超过请求次数，请一段时间后再试");
                    ReportHelper.reportAction(activity, interactionCode, sdkId, "7", "超过请求次数，请一段时间后再试", requestId, ",");
                    return;
                }
            } else if (AdPrefs.isInit02(activity.getApplicationContext()) && !TextUtils.isEmpty(GdtConfig.interactionId) && positionConfig.sdkId == 2) {
                //剩余次数为0时转到下一个源
                sdkId = 2;
                if (ValueUtils.getInt(GdtConfig.interactionLimit.split("_")[1], -1) != 0) {
                    // A renderMethod of 2 becomes true for the Gdt interaction loader; any other
                    // value, including the default 1, gives false.
                    InteractionLoader.loadGdt(positionConfig.renderMethod == 2, 2, time, requestId, interactionCode, GdtConfig.interactionId, activity, adQbListener, continuation);
                    GdtConfig.updateInteractionLimit(activity, 1, 0L, true);
                    return;
                } else {
                    if (continuation != null) {
                        continuation.proceed();
                        return;
                    }
                    adQbListener.onFail("超过请求次数，请一段时间后再试");
                    ReportHelper.reportAction(activity, interactionCode, sdkId, "7", "超过请求次数，请一段时间后再试", requestId, ",");
                    return;
                }
            } else if (AdPrefs.isInit05(activity.getApplicationContext()) && !TextUtils.isEmpty(KsConfig.interactionId) && positionConfig.sdkId == 5) {
                //剩余次数为0时转到下一个源
                sdkId = 5;
                if (ValueUtils.getInt(KsConfig.interactionLimit.split("_")[1],-1)!= 0) {
                    // The Ks interaction load takes the same fixed leading false as the other Ks
                    // loads.
                    InteractionLoader.loadKs(false,time, requestId,interactionCode, KsConfig.interactionId,activity, adQbListener, continuation);
                    KsConfig.updateInteractionLimit(activity,1,0L,true);
                    return;
                } else {
                    if (continuation != null) {
                        continuation.proceed();
                        return;
                    }
                    adQbListener.onFail("超过请求次数，请一段时间后再试");
                    ReportHelper.reportAction(activity, interactionCode, sdkId, "7", "超过请求次数，请一段时间后再试", requestId, ",");
                    return;
                }
            } else if (AdPrefs.isInit06(activity.getApplicationContext()) && !TextUtils.isEmpty(ChannelSixConfig.interactionId) && positionConfig.sdkId == 6) {
                //剩余次数为0时转到下一个源
                sdkId = 6;
                if (ValueUtils.getInt(ChannelSixConfig.interactionLimit.split("_")[1],-1)!= 0) {
                    // Channel 6 passes its own renderMethod test and id to the shared Gdt
                    // interaction loader.
                    InteractionLoader.loadGdt(positionConfig.renderMethod == 2, 6, time,requestId,interactionCode, ChannelSixConfig.interactionId,activity, adQbListener, continuation);
                    ChannelSixConfig.updateInteractionLimit(activity,1,0L,true);
                    return;
                } else {
                    if (continuation != null) {
                        continuation.proceed();
                        return;
                    }
                    adQbListener.onFail("超过请求次数，请一段时间后再试");
                    ReportHelper.reportAction(activity, interactionCode, sdkId, "7", "超过请求次数，请一段时间后再试", requestId, ",");
                    return;
                }
            }
            if (continuation != null) {
                continuation.proceed();
                return;
            }
            // With no source left, the failure is reported under sdkId 0 for the interaction
            // position.
            adQbListener.onFail("请求失败，请联系管理员");
            ReportHelper.reportAction(activity,interactionCode,0,"7","请求失败，请联系管理员", requestId,",");
            if(!(AdPrefs.isInit01(activity.getApplicationContext())||AdPrefs.isInit02(activity.getApplicationContext())||AdPrefs.isInit05(activity.getApplicationContext())||AdPrefs.isInit06(activity.getApplicationContext()))){
                initSdk(activity.getApplicationContext(),null);
            }
        } else {
            adQbListener.onFail("代码位还未配置，请联系商务配置，并稍后再试");
        }
    }

    /**
     * 信息流
     * */
    private static void dispatchFeed(final int index,final List<PositionConfig> positionConfigList, final String time, final String requestId, final String feedCode, final int width,final int height, final Activity activity, final ViewGroup container, final QbManager.IFeedLoadListener adQbListener)  {

        // Feed loads through channels 1, 2, 5 and 6, and every feed loader receives both width and
        // height.
        if(positionConfigList.size()>=index+1){
            final PositionConfig positionConfig = positionConfigList.get(index);
            Continuation continuation=null;
            if(positionConfigList.size()>index+1){
                continuation =new Continuation() {
                    @Override
                    public void proceed() {
                        dispatchFeed(index+1,positionConfigList,time,requestId,feedCode, width,height,activity,container,adQbListener);
                    }
                };
            }
            int sdkId = 0;
            if(AdPrefs.isInit01(activity.getApplicationContext())&&!TextUtils.isEmpty(CsjConfig.feedId)&&positionConfig.sdkId==1){
                //剩余次数为0时转到下一个源
                sdkId = 1;
                if(ValueUtils.getInt(CsjConfig.feedLimit.split("_")[1],-1)!= 0){
                    // Csj feed uses the width and height as adjusted by loadFeed: 350 for a
                    // missing width and 0 for a negative height.
                    FeedLoader.loadCsj(time,requestId,feedCode,CsjConfig.feedId, width, height,activity,container,adQbListener,continuation);
                    CsjConfig.updateFeedLimit(activity,1,0L,true);
                    return;
                }else{
                    if(continuation!=null){
                        continuation.proceed();
                        return;
                    }
                    adQbListener.onFail("超过请求次数，请一段时间后再试");
                    ReportHelper.reportAction(activity,feedCode,sdkId,"7","超过请求次数，请一段时间后再试", requestId,",");
                    return;
                }
            }else if(AdPrefs.isInit02(activity.getApplicationContext())&&!TextUtils.isEmpty(GdtConfig.feedId)&&positionConfig.sdkId==2){
                //剩余次数为0时转到下一个源
                sdkId = 2;
                if(ValueUtils.getInt(GdtConfig.feedLimit.split("_")[1],-1)!= 0){
                    // The Gdt feed loader gets sdkId 2 here and 6 below, so one loader serves both
                    // channels.
                    FeedLoader.loadGdt(sdkId,time,requestId,feedCode,GdtConfig.feedId, width, height,activity,container,adQbListener,continuation);
                    GdtConfig.updateFeedLimit(activity,1,0L,true);
                    return;
                }else{
                    if(continuation!=null){
                        continuation.proceed();
                        return;
                    }
                    adQbListener.onFail("超过请求次数，请一段时间后再试");
                    ReportHelper.reportAction(activity,feedCode,sdkId,"7","超过请求次数，请一段时间后再试", requestId,",");
                    return;
                }
            }else if(AdPrefs.isInit05(activity.getApplicationContext())&&!TextUtils.isEmpty(KsConfig.feedId)&&positionConfig.sdkId==5){
                sdkId = 5;
                if(ValueUtils.getInt(KsConfig.feedLimit.split("_")[1],-1)!= 0){
                    // The Ks feed load uses KsConfig's feed id and limit, which parsePositionList
                    // sets only when the server lists a feed entry for channel 5.
                    FeedLoader.loadKs(time,requestId,feedCode,KsConfig.feedId,width,height,activity,container,adQbListener,continuation);
                    KsConfig.updateFeedLimit(activity,1,0L,true);
                    return;
                }else{
                    if(continuation!=null){
                        continuation.proceed();
                        return;
                    }
                    adQbListener.onFail("超过请求次数，请一段时间后再试");
                    ReportHelper.reportAction(activity,feedCode,sdkId,"7","超过请求次数，请一段时间后再试", requestId,",");
                    return;
                }
            }else if(AdPrefs.isInit06(activity.getApplicationContext())&&!TextUtils.isEmpty(ChannelSixConfig.feedId)&&positionConfig.sdkId==6){
                //剩余次数为0时转到下一个源
                sdkId = 6;
                if(ValueUtils.getInt(ChannelSixConfig.feedLimit.split("_")[1],-1)!= 0){
                    // Channel 6 feed counts against ChannelSixConfig.feedLimit, which initSdk
                    // restored from storage.
                    FeedLoader.loadGdt(sdkId,time,requestId,feedCode, ChannelSixConfig.feedId, width, height,activity,container,adQbListener,continuation);
                    ChannelSixConfig.updateFeedLimit(activity,1,0L,true);
                    return;
                }else{
                    if(continuation!=null){
                        continuation.proceed();
                        return;
                    }
                    adQbListener.onFail("超过请求次数，请一段时间后再试");
                    ReportHelper.reportAction(activity,feedCode,sdkId,"7","超过请求次数，请一段时间后再试", requestId,",");
                    return;
                }
            }
            // Skips to the next entry when this entry matched no branch.
            if(continuation!=null){
                continuation.proceed();
                return;
            }
            // Only the last unmatched entry ends the feed chain with this failure.
            adQbListener.onFail("请求失败，请联系管理员");
            ReportHelper.reportAction(activity,feedCode,0,"7","请求失败，请联系管理员", requestId,",");
            if(!(AdPrefs.isInit01(activity.getApplicationContext())||AdPrefs.isInit02(activity.getApplicationContext())||AdPrefs.isInit05(activity.getApplicationContext())||AdPrefs.isInit06(activity.getApplicationContext()))){
                initSdk(activity.getApplicationContext(),null);
            }
        }else{
            adQbListener.onFail("代码位还未配置，请联系商务配置，并稍后再试");
        }
    }

    /**
     * 无限（竖屏）视频流
     * */
    private static void dispatchDrawFeed(final int index,final List<PositionConfig> positionConfigList, final String time, final int width, final String requestId, final String feedCode, final Activity activity, final ViewGroup container, final QbManager.IDrawFeedLoadListener adQbListener) {

        // Draw feed loads through channels 1, 2, 5 and 6; the unadjusted caller width goes to each
        // loader.
        if(positionConfigList.size()>=index+1){
            final PositionConfig positionConfig = positionConfigList.get(index);
            Continuation continuation=null;
            if(positionConfigList.size()>index+1){
                continuation =new Continuation() {
                    @Override
                    public void proceed() {
                        dispatchDrawFeed(index+1,positionConfigList,time,width,requestId,feedCode,activity,container,adQbListener);
                    }
                };
            }
            int sdkId = 0;
            if(AdPrefs.isInit01(activity.getApplicationContext())&&!TextUtils.isEmpty(CsjConfig.drawId)&&positionConfig.sdkId==1){
                //剩余次数为0时转到下一个源
                sdkId = 1;
                if(ValueUtils.getInt(CsjConfig.drawLimit.split("_")[1],-1)!= 0){
                    // The Csj draw loader takes width before requestId, following this method's
                    // own parameter order.
                    DrawFeedLoader.loadCsj(time,width,requestId,feedCode,CsjConfig.drawId,activity,container,adQbListener,continuation);
                    CsjConfig.updateDrawLimit(activity,1,0L,true);
                    return;
                }else{
                    if(continuation!=null){
                        continuation.proceed();
                        return;
                    }
                    adQbListener.onFail("超过请求次数，请一段时间后再试");
                    ReportHelper.reportAction(activity,feedCode,sdkId,"7","超过请求次数，请一段时间后再试", requestId,",");
                    return;
                }
            }else if(AdPrefs.isInit02(activity.getApplicationContext())&&!TextUtils.isEmpty(GdtConfig.drawId)&&positionConfig.sdkId==2){
                //剩余次数为0时转到下一个源
                sdkId = 2;
                if(ValueUtils.getInt(GdtConfig.drawLimit.split("_")[1],-1)!= 0){
                    // channels 2 and 6 share the Gdt draw loader, told apart by sdkId.
                    DrawFeedLoader.loadGdt(sdkId,time,width,requestId,feedCode,GdtConfig.drawId,activity,container,adQbListener,continuation);
                    GdtConfig.updateDrawLimit(activity,1,0L,true);
                    return;
                }else{
                    if(continuation!=null){
                        continuation.proceed();
                        return;
                    }
                    adQbListener.onFail("超过请求次数，请一段时间后再试");
                    ReportHelper.reportAction(activity,feedCode,sdkId,"7","超过请求次数，请一段时间后再试", requestId,",");
                    return;
                }
            }else if(AdPrefs.isInit05(activity.getApplicationContext())&&!TextUtils.isEmpty(KsConfig.drawId)&&positionConfig.sdkId==5){
                sdkId = 5;
                if(ValueUtils.getInt(KsConfig.drawLimit.split("_")[1],-1)!= 0){
                    // The Ks draw load needs a non-empty KsConfig.drawId, which only a server
                    // entry with sdkId 5 and type draw sets.
                    DrawFeedLoader.loadKs(time,width,requestId,feedCode,KsConfig.drawId,activity,container,adQbListener,continuation);
                    KsConfig.updateDrawLimit(activity,1,0L,true);
                    return;
                }else{
                    if(continuation!=null){
                        continuation.proceed();
                        return;
                    }
                    adQbListener.onFail("超过请求次数，请一段时间后再试");
                    ReportHelper.reportAction(activity,feedCode,sdkId,"7","超过请求次数，请一段时间后再试", requestId,",");
                    return;
                }
            }else if(AdPrefs.isInit06(activity.getApplicationContext())&&!TextUtils.isEmpty(ChannelSixConfig.drawId)&&positionConfig.sdkId==6){
                //剩余次数为0时转到下一个源
                sdkId = 6;
                if(ValueUtils.getInt(ChannelSixConfig.drawLimit.split("_")[1],-1)!= 0){
                    // Channel 6 draw uses its own id and limit with the shared Gdt draw loader.
                    DrawFeedLoader.loadGdt(sdkId,time,width,requestId,feedCode, ChannelSixConfig.drawId,activity,container,adQbListener,continuation);
                    ChannelSixConfig.updateDrawLimit(activity,1,0L,true);
                    return;
                }else{
                    if(continuation!=null){
                        continuation.proceed();
                        return;
                    }
                    adQbListener.onFail("超过请求次数，请一段时间后再试");
                    ReportHelper.reportAction(activity,feedCode,sdkId,"7","超过请求次数，请一段时间后再试", requestId,",");
                    return;
                }
            }
            // Unmatched entries are passed over while a later one remains.
            if(continuation!=null){
                continuation.proceed();
                return;
            }
            // Reported under sdkId 0 because no channel handled the last entry.
            adQbListener.onFail("请求失败，请联系管理员");
            ReportHelper.reportAction(activity,feedCode,0,"7","请求失败，请联系管理员", requestId,",");
            if(!(AdPrefs.isInit01(activity.getApplicationContext())||AdPrefs.isInit02(activity.getApplicationContext())||AdPrefs.isInit05(activity.getApplicationContext())||AdPrefs.isInit06(activity.getApplicationContext()))){
                initSdk(activity.getApplicationContext(),null);
            }
        }else{
            // Reached only if the list is empty or the index has run past its end.
            adQbListener.onFail("代码位还未配置，请联系商务配置，并稍后再试");
        }
    }

    /**
     * 轮播banner销毁
     * */
    public static void destroyBanner() {
        // Releases the banner through BannerLoader; no server call is made.
        BannerLoader.destroy();
    }

    /**
     * Tears down interaction ads through InteractionLoader.
     */
    public static void destroyInteraction() {
        InteractionLoader.destroy();
    }

    /**
     * Releases feed ads through FeedLoader.
     */
    public static void destroyFeed() {
        FeedLoader.destroy();
    }

    /**
     * Releases native ads through NativeAdLoader.
     */
    public static void destroyNative() {
        NativeAdLoader.destroy();
    }

    /**
     * Reward video has no destroy call; clearing the loader's cache is its teardown.
     */
    public static void destroyRewardVideo() {
        RewardVideoLoader.clearCache();
    }

    /**
     * Shows a reward ad described by qbData through RewardVideoLoader; it makes no server request.
     */
    public static void showRewardAd(Activity activity, QbData qbData) {
        RewardVideoLoader.showAd(activity, qbData);
    }

    /**
     * Stores one init flag per enabled channel. Because enabled was derived from a non-empty
     * appId, the flag written is true whenever its branch runs. The dispatch methods check these
     * flags through AdPrefs before using a channel, and a disabled channel keeps whatever flag it
     * had before.
     */
    private static void initChannelSdks(final Context context) {
        if (CsjConfig.enabled) {//穿山甲
            AdPrefs.setInit01(context,!CsjConfig.appId.isEmpty());
            initCsj(context);
        }
        if (GdtConfig.enabled) {//广点通
            AdPrefs.setInit02(context,!GdtConfig.appId.isEmpty());
            initGdt(context, GdtConfig.appId);
        }
        if (KsConfig.enabled) {//快手
            AdPrefs.setInit05(context,!KsConfig.appId.isEmpty());
            initKs(context);
        }
        if (ChannelSixConfig.enabled) {//广点通
            AdPrefs.setInit06(context,!ChannelSixConfig.appId.isEmpty());
            // Channel 6 is initialised through the same Gdt SDK entry point, using its own appId.
            QbManagerHolder.initGdt(context, ChannelSixConfig.appId);
        }
    }

    /**
     * 穿山甲sdk初始化
     * */
    private static void initCsj(Context context) {
        // Builds the Csj SDK config from CsjConfig.appId, the app name and the current
        // multi-process setting, with debug off and notifications allowed.
        Log.d(TAG, "initCSJ");
        String name = AppUtils.getAppName(context);
        TTAdConfig.Builder myTTAdConfig = new TTAdConfig.Builder()
                .appId(CsjConfig.appId)
                .useTextureView(true)
                .appName(name)
                .titleBarTheme(1)
                .allowShowNotify(true)
                .debug(false)
                .supportMultiProcess(getMultiProcessSupport());
        // When direct download is allowed, four network-type values are passed; otherwise the call
        // gets no values at all.
        if(getDirectDownloadEnabled()){
            myTTAdConfig.directDownloadNetworkType(4, 6, 5, 3);
        }else{
            myTTAdConfig.directDownloadNetworkType();
        }

        // Initialises the SDK with the built config, using whatever context initChannelSdks
        // received from initSdk.
        TTAdSdk.init(context, myTTAdConfig.build());
    }

    /**
     * 广点通sdk初始化，appId中带“&”时，按其后的秒数延时再初始化一次
     * */
    private static void initGdt(final Context context, String appId) {
        // An appId of the form id&delay, for example 12345&5, initialises with 12345 now and again
        // 5 * 1000 = 5000 ms later on the main thread. A plain appId initialises only once.
        String tempAppid =appId;
        if (tempAppid.contains("&")) {
            tempAppid =appId.split("&")[0];
            final String delaytime =appId.split("&")[1];
            final String finalTempAppid = tempAppid;
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "initGDT_2");
                    // The delayed call repeats the initialisation with the same id, posted on
                    // mainHandler.
                    GDTADManager.getInstance().initWith(context, finalTempAppid);
                }
            }, ValueUtils.getInt(delaytime) * 1000);
        }
        Log.d(TAG, "initGDT");
        GDTADManager.getInstance().initWith(context, tempAppid);
    }

    /**
     * 快手sdk初始化
     * */
    public static void initKs(final Context context) {
        // The same id&delay handling as initGdt, applied to KsConfig.appId, with notifications on
        // and debug off in both initialisations.
        final String name = AppUtils.getAppName(context);
        String tempAppid = KsConfig.appId;
        if (tempAppid.contains("&")) {
            tempAppid = KsConfig.appId.split("&")[0];
            final String delaytime = KsConfig.appId.split("&")[1];
            final String finalTempAppid = tempAppid;
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "initKS_2");
                    // The delayed Ks initialisation rebuilds the config with the trimmed id and
                    // the app name captured earlier.
                    KsAdSDK.init(context, new SdkConfig.Builder().appId(finalTempAppid).appName(name).showNotification(true).debug(false).build());
                }
            }, ValueUtils.getInt(delaytime) * 1000);
        }
        Log.d(TAG, "initKS");
        KsAdSDK.init(context, new SdkConfig.Builder().appId(tempAppid).appName(name).showNotification(true).debug(false).build());
    }

    /**
     * Read by initCsj when it builds the SDK config; changed only through
     * setDirectDownloadEnabled.
     */
    public static boolean getDirectDownloadEnabled(){
        return allowDirectDL;
    }

    /**
     * Read by initCsj's config builder; initSdk restores it from storage when it is called without
     * an appId.
     */
    public static boolean getMultiProcessSupport(){
        return supportMultiProcess;
    }
}
