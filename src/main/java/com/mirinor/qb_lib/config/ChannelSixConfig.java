/*
 * Static slot ids, callback switches and "timestamp_count" cap strings for seven slots.
 * SplashLoader reads splashCallback from here when a splash load runs with any sdkId other than 2.
 * Every update method passes its field's current value, the new limit, the period and the isCapped
 * flag to LimitRule.update, with a callback that writes a (time, count) pair through the matching
 * AdPrefs setter. The returned string is then stored back in the same field.
 */
package com.mirinor.qb_lib.config;

import android.content.Context;

import com.mirinor.qb_lib.storage.AdPrefs;

/**
 * 广点通（第二账号）的广告位配置与请求次数限制
 */
public class ChannelSixConfig {
    public static String appId = "";
    public static boolean enabled = false;
    public static String splashId = "";
    public static String interactionId = "";
    public static String bannerId = "";
    public static String feedId = "";
    public static String rewardVideoId = "";
    public static String drawId = "";
    public static String nativeId = "";

    public static boolean splashCallback = false;
    public static boolean interactionCallback = false;
    public static boolean bannerCallback = false;
    public static boolean feedCallback = false;
    public static boolean rewardVideoCallback = false;
    public static boolean drawCallback = false;
    public static boolean nativeCallback = false;

    // 格式: 时间戳_次数
    public static String splashLimit = "0_-1";
    public static String interactionLimit = "0_-1";
    public static String bannerLimit = "0_-1";
    public static String feedLimit = "0_-1";
    public static String rewardVideoLimit = "0_-1";
    public static String drawLimit = "0_-1";
    public static String nativeLimit = "0_-1";

    public static void updateSplashLimit(final Context context, int limit, long period, boolean isCapped) {
        splashLimit = LimitRule.update(splashLimit, limit, period, isCapped,
                (time, count) -> AdPrefs.setGdt2SplashLimit(context, time, count));
    }

    public static void updateInteractionLimit(final Context context, int limit, long period, boolean isCapped) {
        interactionLimit = LimitRule.update(interactionLimit, limit, period, isCapped,
                (time, count) -> AdPrefs.setGdt2InteractionLimit(context, time, count));
    }

    public static void updateBannerLimit(final Context context, int limit, long period, boolean isCapped) {
        bannerLimit = LimitRule.update(bannerLimit, limit, period, isCapped,
                (time, count) -> AdPrefs.setGdt2BannerLimit(context, time, count));
    }

    public static void updateFeedLimit(final Context context, int limit, long period, boolean isCapped) {
        // Feed caps are persisted through setGdt2NativeLimit, while updateNativeLimit below uses
        // setGdt2Native2Limit, so the two slots go through different AdPrefs setters.
        feedLimit = LimitRule.update(feedLimit, limit, period, isCapped,
                (time, count) -> AdPrefs.setGdt2NativeLimit(context, time, count));
    }

    public static void updateRewardVideoLimit(final Context context, int limit, long period, boolean isCapped) {
        rewardVideoLimit = LimitRule.update(rewardVideoLimit, limit, period, isCapped,
                (time, count) -> AdPrefs.setGdt2RewardVideoLimit(context, time, count));
    }

    public static void updateDrawLimit(final Context context, int limit, long period, boolean isCapped) {
        // Draw caps are persisted through setGdt2DrawFeedLimit.
        drawLimit = LimitRule.update(drawLimit, limit, period, isCapped,
                (time, count) -> AdPrefs.setGdt2DrawFeedLimit(context, time, count));
    }

    public static void updateNativeLimit(final Context context, int limit, long period, boolean isCapped) {
        nativeLimit = LimitRule.update(nativeLimit, limit, period, isCapped,
                (time, count) -> AdPrefs.setGdt2Native2Limit(context, time, count));
    }
}
