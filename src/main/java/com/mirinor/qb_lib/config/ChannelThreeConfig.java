/*
 * Static splash, interaction, banner, feed and reward-video ids, callback switches and
 * "timestamp_count" cap strings for channel 3. Each update method passes its field's current
 * value, limit, period and isCapped flag to LimitRule.update, with a callback that persists a
 * (time, count) pair through the matching AdPrefs setter. It then replaces the field with the
 * string that LimitRule returns.
 */
package com.mirinor.qb_lib.config;

import android.content.Context;

import com.mirinor.qb_lib.storage.AdPrefs;

/**
 * 渠道3，只配置与计数的广告位配置与请求次数限制
 */
public class ChannelThreeConfig {
    public static String splashId = "";
    public static String interactionId = "";
    public static String bannerId = "";
    public static String feedId = "";
    public static String rewardVideoId = "";

    public static boolean splashCallback = false;
    public static boolean interactionCallback = false;
    public static boolean bannerCallback = false;
    public static boolean feedCallback = false;
    public static boolean rewardVideoCallback = false;

    // 格式: 时间戳_次数
    public static String splashLimit = "0_-1";
    public static String interactionLimit = "0_-1";
    public static String bannerLimit = "0_-1";
    public static String feedLimit = "0_-1";
    public static String rewardVideoLimit = "0_-1";

    public static void updateSplashLimit(final Context context, int limit, long period, boolean isCapped) {
        splashLimit = LimitRule.update(splashLimit, limit, period, isCapped,
                (time, count) -> AdPrefs.setBdSplashLimit(context, time, count));
    }

    public static void updateInteractionLimit(final Context context, int limit, long period, boolean isCapped) {
        interactionLimit = LimitRule.update(interactionLimit, limit, period, isCapped,
                (time, count) -> AdPrefs.setBdInteractionLimit(context, time, count));
    }

    public static void updateBannerLimit(final Context context, int limit, long period, boolean isCapped) {
        bannerLimit = LimitRule.update(bannerLimit, limit, period, isCapped,
                (time, count) -> AdPrefs.setBdBannerLimit(context, time, count));
    }

    public static void updateFeedLimit(final Context context, int limit, long period, boolean isCapped) {
        // Feed caps are persisted through setBdNativeLimit, the only setter here whose name
        // differs from its slot.
        feedLimit = LimitRule.update(feedLimit, limit, period, isCapped,
                (time, count) -> AdPrefs.setBdNativeLimit(context, time, count));
    }

    public static void updateRewardVideoLimit(final Context context, int limit, long period, boolean isCapped) {
        rewardVideoLimit = LimitRule.update(rewardVideoLimit, limit, period, isCapped,
                (time, count) -> AdPrefs.setBdRewardVideoLimit(context, time, count));
    }
}
