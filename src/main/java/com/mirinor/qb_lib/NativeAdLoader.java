/*
 * Wraps the GDT unified native ad SDK. loadGdt requests ads for a code id, records each returned
 * ad in QbManager.nvs2, and hands the list to the caller together with a NativeShowRequest. showAd
 * later takes one of those ads and that request, binds the ad to views, and forwards exposure,
 * click and video events. destroy releases every recorded ad. Reports go through ReportHelper, and
 * the static shownFlags and fallbackTriggered fields, shared by all calls, keep some of them from
 * repeating.
 */
package com.mirinor.qb_lib;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.util.AdError;
import com.mirinor.mob.QbManager;
import com.mirinor.mob.bean.NativeShowRequest;
import com.mirinor.mob.bean.NativeView;
import com.mirinor.qb_lib.config.ChannelSixConfig;
import com.mirinor.qb_lib.config.GdtConfig;
import com.mirinor.qb_lib.network.ReportHelper;
import com.mirinor.qb_lib.storage.DownloadConfig;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NativeAdLoader {
    /**
     * Static and never reset in this class, so each guarded action runs at most once per process.
     * Index 0 is shared by the load-failure path and the exposure path, so whichever sets it first
     * suppresses the other.
     */
    public static boolean[] shownFlags = {false, false, false}; // 序号对应上报的参数
    /**
     * Keeps the continuation from running more than once per load. It is reset at the start of
     * every loadGdt, and because it is static it is shared by concurrent loads.
     */
    private static boolean fallbackTriggered = false;
    // 加载广告
    public static void loadGdt(final int sdkId, String time, final String orderNo, final String myCodeId, String codeId, final int adCount, final Activity activity, final QbManager.INativeLoadListener listener, final QbManagerHolder.Continuation continuation) {

        // An empty code id skips the SDK: only the continuation (if any) runs, with no listener
        // callback and no report. A null code id would throw here.
        if (codeId.isEmpty()) {
            // 无广告代码
            Log.d("Native2", "");
            if (continuation != null) {
                continuation.proceed();
            }
            return;
        }
        // Load start time. Every report appends the milliseconds elapsed since it, and it reaches
        // showAd through the NativeShowRequest.
        final Date  date = new Date();

        fallbackTriggered = false;
        NativeUnifiedAD nativeUnifiedAD = new NativeUnifiedAD(activity, codeId, new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                Log.d("Native2", "loadNative_2_onLoaded");

                for (NativeUnifiedADData nativeUnifiedADData : list) {
                    if(DownloadConfig.confirmEnabled) {
                        nativeUnifiedADData.setDownloadConfirmListener(DownloadConfig.confirmListener);
                    }
                    NativeView nativeView=new NativeView();
                    nativeView.data=nativeUnifiedADData;
                    nativeView.view=null;
                    // Tracked with a null view so destroy() can release the ad later.
                    QbManager.nvs2.add(nativeView);
                }
                // Carries the load context that showAd needs to report against the same order and
                // the same elapsed-time base.
                NativeShowRequest nativeShowRequest=new NativeShowRequest();
                nativeShowRequest.sdkId = sdkId;
                nativeShowRequest.myCodeId = myCodeId;
                nativeShowRequest.orderNo = orderNo;
                nativeShowRequest.time = time;
                nativeShowRequest.date = date;
                listener.onLoad(list,nativeShowRequest);
            }

            @Override
            public void onNoAD(AdError adError) {
                Log.d("Native2", "loadNative_2_onNo_"+adError.getErrorCode() + ":" + adError.getErrorMsg());
                // With a continuation, the first failure hands off to the next source and still
                // reports. Without one, the first failure notifies the listener and reports, and
                // later failures only report.
                if (continuation != null) {
                    if (!fallbackTriggered) {
                        fallbackTriggered = true;
                        continuation.proceed();
                    }
                } else {
                    if (!shownFlags[0]) {
                        shownFlags[0] = true;
                        listener.onFail(adError.getErrorCode() + ":" + adError.getErrorMsg());
                        // The error field joins code and message with no separator (5004 and "no
                        // fill" give "5004no fill"), unlike the listener's "5004:no fill". The
                        // last field concatenates time, sdkId and elapsed ms, so "T", 2 and 350 ms
                        // give "T2350".
                        ReportHelper.reportAction(activity, myCodeId, sdkId, "", adError.getErrorCode() + "" + adError.getErrorMsg(), orderNo, time+""+sdkId+""+(new Date().getTime()-date.getTime()));
                        return;
                    }
                }
                ReportHelper.reportAction(activity, myCodeId, sdkId, "", adError.getErrorCode() + "" + adError.getErrorMsg(), orderNo, time+""+sdkId+""+(new Date().getTime()-date.getTime()));
            }
        });
        // A count of zero or less still requests one ad.
        nativeUnifiedAD.loadData(Math.max(adCount, 1));
    }

    // 展示广告
    public static void showAd(final Activity activity, NativeUnifiedADData ad, final NativeShowRequest nativeShowRequest,NativeAdContainer customContainer, View parentView, MediaView mediaView, boolean videoMuted, final QbManager.INativeShowListener listener) {


        final int sdkId = nativeShowRequest.sdkId;
        final String myCodeId = nativeShowRequest.myCodeId;
        final String orderNo = nativeShowRequest.orderNo;
        final String time = nativeShowRequest.time;
        // Read from the request built in onADLoaded. A request without a date would throw when any
        // report computes elapsed time.
        final  Date  date =nativeShowRequest.date;
        ad.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                Log.d("Native2", "loadNative_2_onExposed");
                // sdkId 2 uses the GDT setting, and any other id uses the channel-six setting.
                if ((sdkId==2?GdtConfig.nativeCallback:ChannelSixConfig.nativeCallback)) {
                    listener.onExposure();
                }
                // Reports only the first exposure, and is skipped if a load failure already set
                // this flag.
                if (!shownFlags[0]) {
                    shownFlags[0] = true;
                    ReportHelper.reportAction(activity, myCodeId, sdkId, "", "", orderNo, time+""+sdkId+""+(new Date().getTime()-date.getTime()));
                }            }

            @Override
            public void onADStatusChanged() {
                Log.d("Native2", "loadNative_2_onStatusChanged");
            }

            @Override
            public void onADError(AdError adError) {
                Log.d("Native2", "loadNative_2_onError_"+adError.getErrorCode() + ":" + adError.getErrorMsg());
                // Unlike exposure and click, every error is reported.
                ReportHelper.reportAction(activity, myCodeId, sdkId, "", adError.getErrorCode() + "" + adError.getErrorMsg(), orderNo, time+""+sdkId+""+(new Date().getTime()-date.getTime()));

            }

            @Override
            public void onADClicked() {
                Log.d("Native2", "loadNative_2_onClicked");
                if ((sdkId==2?GdtConfig.nativeCallback:ChannelSixConfig.nativeCallback)) {
                    listener.onClicked();
                }
                if (!shownFlags[2]) {
                    shownFlags[2] = true;
                    ReportHelper.reportAction(activity, myCodeId, sdkId, "", "", orderNo, time+""+sdkId+""+(new Date().getTime()-date.getTime()));
                }            }
        });


        List<View> clickableViews=new ArrayList<>();
        // Only parentView is registered as clickable.
        clickableViews.add(parentView);
        ad.bindAdToView(activity, customContainer,null, clickableViews);



        // Video callbacks fire only for video ads that are given a media view; otherwise only the
        // event listener above reports.
        if (ad.getAdPatternType() == AdPatternType.NATIVE_VIDEO && mediaView != null) {
            ad.bindMediaView(mediaView, new VideoOption.Builder()
                    .setAutoPlayMuted(videoMuted)
                    .build(), new NativeADMediaListener() {
                @Override
                public void onVideoInit() {
                    Log.d("Native2", "loadNative_2_onVideoInit");
                }

                @Override
                public void onVideoStop() {
                    Log.d("Native2", "loadNative_2_onVideoStop");
                }

                @Override
                public void onVideoError(AdError error) {
                    Log.d("Native2", "loadNative_2_onVideoError_"+error.getErrorCode() + ":" + error.getErrorMsg());
                }

                @Override
                public void onVideoReady() {
                    Log.d("Native2", "loadNative_2_onVideoReady");
                }

                @Override
                public void onVideoStart() {
                    Log.d("Native2", "loadNative_2_onVideoStart");
                    listener.onVideoStart();
                }

                @Override
                public void onVideoPause() {
                    Log.d("Native2", "loadNative_2_onVideoPause");
                    listener.onVideoPause();
                }

                @Override
                public void onVideoLoading() {
                    Log.d("Native2", "loadNative_2_onVideoLoading");
                }


                @Override
                public void onVideoLoaded(int videoDuration) {
                    Log.d("Native2", "loadNative_2_onVideoLoaded_"+"videoDuration=" + videoDuration);
                    listener.onVideoLoaded(videoDuration);
                }

                @Override
                public void onVideoCompleted() {
                    Log.d("Native2", "loadNative_2_onVideoCompleted");
                    listener.onVideoCompleted();
                }


                @Override
                public void onVideoClicked() {
                    // Video clicks are logged but not forwarded to the listener.
                    Log.d("Native2", "loadNative_2_onVideoClicked");

                }

                @Override
                public void onVideoResume() {
                    Log.d("Native2", "loadNative_2_onVideoResume");
                    listener.onVideoResume();
                }
            });
        }
    }

    public static void destroy() {
        if (QbManager.nvs2.size() == 0) {
            return;
        }
        // Each ad is destroyed inside its own try, so one failure is logged and the rest are still
        // released.
        for (NativeView nativeView : QbManager.nvs2) {
            try {
                if (nativeView.data instanceof NativeUnifiedADData) {
                    ((NativeUnifiedADData) nativeView.data).destroy();
                }
            } catch (Exception e) {
                Log.e("Native", e.getMessage());
            }
        }
        // Cleared after destroying, so a second destroy() returns early instead of destroying the
        // same ads again.
        QbManager.nvs2.clear();
    }
}
