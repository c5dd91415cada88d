/*
 * Holds one channel's placement ids, callback flags and request-limit states as static fields.
 * Other code reads and sets these fields directly. Each updateXxxLimit method hands its field's
 * current state to LimitRule.update, along with a store lambda that writes the new timestamp and
 * count through the matching AdPrefs setter. It then replaces the field with the returned state,
 * so the in-memory string and the saved pair change in the same call.
 */
package com.mirinor.qb_lib.config;

import android.content.Context;

import com.mirinor.qb_lib.storage.AdPrefs;

/**
 * 快手的广告位配置与请求次数限制
 */
public class KsConfig {
    public static String appId = "";
    public static boolean enabled = false;
    public static String splashId = "";
    public static String interactionId = "";
    public static String feedId = "";
    public static String rewardVideoId = "";
    public static String drawId = "";

    public static boolean splashCallback = false;
    public static boolean interactionCallback = false;
    public static boolean feedCallback = false;
    public static boolean rewardVideoCallback = false;
    public static boolean drawCallback = false;

    // 格式: 时间戳_次数
    public static String splashLimit = "0_-1";
    /**
     * Every limit field starts at timestamp 0 and count -1. LimitRule.update returns that state
     * unchanged until a call brings a non-negative limit.
     */
    public static String interactionLimit = "0_-1";
    public static String feedLimit = "0_-1";
    public static String rewardVideoLimit = "0_-1";
    public static String drawLimit = "0_-1";

    public static void updateSplashLimit(final Context context, int limit, long period, boolean isCapped) {
        splashLimit = LimitRule.update(splashLimit, limit, period, isCapped,
                (time, count) -> AdPrefs.setKsSplashLimit(context, time, count));
    }

    public static void updateInteractionLimit(final Context context, int limit, long period, boolean isCapped) {
        interactionLimit = LimitRule.update(interactionLimit, limit, period, isCapped,
                (time, count) -> AdPrefs.setKsInteractionLimit(context, time, count));
    }

    /**
     * The feed limit is saved through setKsNativeLimit, and the draw limit below through
     * setKsDrawFeedLimit, so the setter names differ from the field names.
     */
    public static void updateFeedLimit(final Context context, int limit, long period, boolean isCapped) {
        feedLimit = LimitRule.update(feedLimit, limit, period, isCapped,
                (time, count) -> AdPrefs.setKsNativeLimit(context, time, count));
    }

    public static void updateRewardVideoLimit(final Context context, int limit, long period, boolean isCapped) {
        rewardVideoLimit = LimitRule.update(rewardVideoLimit, limit, period, isCapped,
                (time, count) -> AdPrefs.setKsRewardVideoLimit(context, time, count));
    }

    public static void updateDrawLimit(final Context context, int limit, long period, boolean isCapped) {
        drawLimit = LimitRule.update(drawLimit, limit, period, isCapped,
                (time, count) -> AdPrefs.setKsDrawFeedLimit(context, time, count));
    }
}
