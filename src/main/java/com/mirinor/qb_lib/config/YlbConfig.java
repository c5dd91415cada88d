/*
 * Holds this channel's single reward-video placement. updateRewardVideoLimit runs LimitRule.update
 * on its state, saves the result through AdPrefs.setYlbRewardVideoLimit, and puts the returned
 * state back in the field.
 */
package com.mirinor.qb_lib.config;

import android.content.Context;

import com.mirinor.qb_lib.storage.AdPrefs;

/**
 * 渠道98，只配置与计数的广告位配置与请求次数限制
 */
public class YlbConfig {
    public static String rewardVideoId = "";

    public static boolean rewardVideoCallback = false;

    // 格式: 时间戳_次数
    public static String rewardVideoLimit = "0_-1";

    public static void updateRewardVideoLimit(final Context context, int limit, long period, boolean isCapped) {
        rewardVideoLimit = LimitRule.update(rewardVideoLimit, limit, period, isCapped,
                (time, count) -> AdPrefs.setYlbRewardVideoLimit(context, time, count));
    }
}
