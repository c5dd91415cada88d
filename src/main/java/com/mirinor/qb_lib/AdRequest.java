/*
 * Carries one ad request of a splash, banner, feed or draw loader from showing to closing or
 * failing. show puts the ad view into the container, exposed and clicked run the listener's
 * callback when the loader allows it and report each action once per load, and failed either moves
 * on to the next source, once per channel, or tells the listener once. Dedupe flags are read
 * through Flags at each use, so a loader's fresh array for a new load is the one used, while
 * fallbackUsed is shared with the loader as given.
 */
package com.mirinor.qb_lib;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.mirinor.qb_lib.network.ReportHelper;

import java.util.Date;

/**
 * 一次广告请求（开屏、banner、信息流、draw 共用）：展示、曝光/点击/关闭回调与上报、失败回退。
 * 各加载器传入自己的上报去重标记、回退标记与监听的回调。
 */
final class AdRequest {

    // 回退标记下标
    static final int CSJ = 0;
    static final int GDT = 1;
    static final int KS = 2;

    // 加载器当前的上报去重标记（每次加载前由 QbManagerHolder 重新赋值，用时再读）
    interface Flags {
        /**
         * Index 0 marks the exposure report, which failed also sets when it calls onFail, and
         * index 2 marks the click report, so the array needs at least three entries.
         */
        boolean[] get();
    }

    // 监听的失败回调
    interface Failure {
        void onFail(String msg);
    }

    /**
     * Chooses both the time format of reports and the fallback channel a failure counts against.
     */
    final int sdkId;
    final String time;
    final String requestId;
    final String code;
    final Activity activity;
    final ViewGroup container;
    /**
     * Null when there is no next source, in which case a failure goes to onFail instead.
     */
    final QbManagerHolder.Continuation continuation;
    final Flags flags;
    // 加载器各渠道的回退标记：穿山甲、优量汇、快手；每渠道每次加载只回退一次
    final boolean[] fallbackUsed;
    // 监听的回调；draw 无曝光、关闭回调，开屏的关闭不经此处（这些为 null，不会调用）
    final Runnable onExposure;
    final Runnable onClicked;
    final Runnable onDismiss;
    final Failure onFail;
    /**
     * Set when the request object is built; every report's elapsed time is measured from here.
     */
    final Date startTime = new Date();
    // 放入容器的广告视图
    View adView;

    AdRequest(int sdkId, String time, String requestId, String code, Activity activity, ViewGroup container,
              QbManagerHolder.Continuation continuation, Flags flags, boolean[] fallbackUsed,
              Runnable onExposure, Runnable onClicked, Runnable onDismiss, Failure onFail) {
        this.sdkId = sdkId;
        this.time = time;
        this.requestId = requestId;
        this.code = code;
        this.activity = activity;
        this.container = container;
        this.continuation = continuation;
        this.flags = flags;
        this.fallbackUsed = fallbackUsed;
        this.onExposure = onExposure;
        this.onClicked = onClicked;
        this.onDismiss = onDismiss;
        this.onFail = onFail;
    }

    // 上报的时间串：优量汇带渠道号，穿山甲失败为 ",1_耗时"
    String reportTime(boolean error) {
        // With time "t" and 350 ms elapsed: sdkId 2 gives "t2350", sdkId 1 on an error gives
        // "t,1_350", and any other case gives "t350".
        long elapsed = new Date().getTime() - startTime.getTime();
        if (sdkId == 2 || sdkId == 6) {
            return time + "" + sdkId + "" + elapsed;
        }
        if (error && sdkId == 1) {
            return time + "," + 1 + "_" + elapsed;
        }
        return time + "" + elapsed;
    }

    void show(View view) {
        adView = view;
        // Clearing first leaves this ad as the container's only child.
        container.removeAllViews();
        container.addView(view);
    }

    // banner、信息流的关闭：移除广告视图并回调
    void dismissed() {
        container.removeView(adView);
        onDismiss.run();
    }

    // callbackOn 为该渠道的回调开关（draw 无曝光回调，传 false）；上报只一次
    void exposed(boolean callbackOn) {
        if (callbackOn) {
            onExposure.run();
        }
        // The report is made even when the callback is off, as for draw exposures.
        reportOnce(0);
    }

    void clicked(boolean callbackOn) {
        if (callbackOn) {
            onClicked.run();
        }
        reportOnce(2);
    }

    // 该上报去重标记未置位时置位并上报（0 曝光、2 点击）
    private void reportOnce(int index) {
        // Read at the moment of use, so the flags belong to the loader's current load.
        boolean[] shownFlags = flags.get();
        if (!shownFlags[index]) {
            shownFlags[index] = true;
            ReportHelper.reportAction(activity, code, sdkId, "", "", requestId, reportTime(false));
        }
    }

    // 有下一个源则回退（每渠道一次），否则只回调一次 onFail；都上报
    void failed(String errorText, String failMsg) {
        if (continuation != null) {
            // sdkId 1 counts against index 0 and 5 against index 2; every other id, 2 and 6
            // included, counts against index 1.
            int channel = sdkId == 1 ? CSJ : sdkId == 5 ? KS : GDT;
            // A second failure on a channel already used in this load neither proceeds nor calls
            // onFail; it is only reported.
            if (!fallbackUsed[channel]) {
                fallbackUsed[channel] = true;
                continuation.proceed();
            }
        } else {
            boolean[] shownFlags = flags.get();
            // The same flag as the exposure report: after an exposure was reported onFail is
            // skipped, and after onFail a later exposure is no longer reported.
            if (!shownFlags[0]) {
                shownFlags[0] = true;
                onFail.onFail(failMsg);
            }
        }
        // Every failure is reported, with the error form of the time string.
        ReportHelper.reportAction(activity, code, sdkId, "", errorText, requestId, reportTime(true));
    }
}
