/*
 * Holds channel 4's splash and reward-video ids, callback switches and "timestamp_count" cap
 * strings. Each update passes the current string, limit, period and isCapped flag to
 * LimitRule.update, together with a callback that persists a (time, count) pair through AdPrefs.
 * The string that LimitRule returns replaces the field.
 */
package com.mirinor.qb_lib.config;

import android.content.Context;

import com.mirinor.qb_lib.storage.AdPrefs;

/**
 * 渠道4，只配置与计数的广告位配置与请求次数限制
 */
public class ChannelFourConfig {
    public static String splashId = "";
    public static String rewardVideoId = "";

    public static boolean splashCallback = false;
    public static boolean rewardVideoCallback = false;

    // 格式: 时间戳_次数
    public static String splashLimit = "0_-1";
    public static String rewardVideoLimit = "0_-1";

    public static void updateSplashLimit(final Context context, int limit, long period, boolean isCapped) {
        splashLimit = LimitRule.update(splashLimit, limit, period, isCapped,
                (time, count) -> AdPrefs.setSigMobSplashLimit(context, time, count));
    }

    public static void updateRewardVideoLimit(final Context context, int limit, long period, boolean isCapped) {
        rewardVideoLimit = LimitRule.update(rewardVideoLimit, limit, period, isCapped,
                (time, count) -> AdPrefs.setSigMobRewardVideoLimit(context, time, count));
    }
}
