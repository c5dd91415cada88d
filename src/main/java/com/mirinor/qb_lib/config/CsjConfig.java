/*
 * Static slot ids, callback switches and per-slot request caps for one ad SDK, with each cap kept
 * as a "timestamp_count" string. Every update method parses its string and then takes one of two
 * paths. When isCapped is true it spends one request: the count drops by one and the timestamp is
 * kept. Otherwise it applies a new limit once the stored window has passed, and the pair becomes
 * now_limit. Both paths write AdPrefs first and then the field, so the two hold the same pair. The
 * six methods run identical steps and differ only in the field and the setter they use.
 */
package com.mirinor.qb_lib.config;

import android.content.Context;

import com.mirinor.mob.utils.ValueUtils;
import com.mirinor.qb_lib.storage.AdPrefs;

import java.util.Date;

public class CsjConfig {
    public static String appId = "";
    public static boolean enabled = false;
    public static String bannerId = "";
    public static String splashId = "";
    public static String interactionId = "";
    public static String rewardVideoId = "";
    public static String drawId = "";
    public static String feedId = "";
    public static String videoKey = "";

    public static boolean splashCallback = false;
    public static boolean bannerCallback = false;
    public static boolean interactionCallback = false;
    public static boolean rewardVideoCallback = false;
    public static boolean drawCallback = false;
    public static boolean feedCallback = false;

    // 格式: 时间戳_次数
    public static String splashLimit = "0_-1";
    public static String interactionLimit = "0_-1";
    public static String bannerLimit = "0_-1";
    public static String feedLimit = "0_-1";
    public static String rewardVideoLimit = "0_-1";
    public static String drawLimit = "0_-1";

    public static void updateBannerLimit(final Context context, int limit, long period, boolean isCapped) {
        // The field must keep the "timestamp_count" form; a value without an underscore has no
        // capState[1], and the next lines throw.
        String[] capState = bannerLimit.split("_");
        long lastTimestamp = ValueUtils.getLong(capState[0]);
        int count = ValueUtils.getInt(capState[1], -1);
        // No cap is stored and none is asked for, so even a spending call stops here.
        if (count < 0 && limit < 0) {
            return;
        }
        if (isCapped) {
            // Spending never lowers the count below 0, and it does nothing while no cap is stored.
            if (count <= 0) {
                return;
            }
            AdPrefs.setCsjBannerLimit(context, lastTimestamp, count - 1);
            bannerLimit = lastTimestamp + "_" + (count - 1);
        } else {
            // Applying the same limit again keeps the remaining count and its timestamp as they
            // are.
            if (count == limit) {
                return;
            }
            long timestamp = new Date().getTime();
            if (limit >= 0 && period <= 0) {
                //  参数为空时 默认 24小时
                period = 24 * 60 * 60 * 1000;
            }
            // With stored "1000_3", limit 5 and period 0, the period becomes 86,400,000 ms. At now
            // = 90,000,000 the check 3,600,000 > 1000 passes and the cap becomes "90000000_5". At
            // now = 50,000,000 the check fails and the old pair stays.
            if (timestamp - period > lastTimestamp) {
                AdPrefs.setCsjBannerLimit(context, timestamp, limit);
                bannerLimit = timestamp + "_" + limit;
            }
        }
    }

    /**
     * Draw caps are persisted through setCsjDrawFeedLimit.
     */
    public static void updateDrawLimit(final Context context, int limit, long period, boolean isCapped) {
        String[] capState = drawLimit.split("_");
        long lastTimestamp = ValueUtils.getLong(capState[0]);
        int count = ValueUtils.getInt(capState[1], -1);
        if (count < 0 && limit < 0) {
            return;
        }
        if (isCapped) {
            if (count <= 0) {
                return;
            }
            AdPrefs.setCsjDrawFeedLimit(context, lastTimestamp, count - 1);
            drawLimit = lastTimestamp + "_" + (count - 1);
        } else {
            if (count == limit) {
                return;
            }
            long timestamp = new Date().getTime();
            if (limit >= 0 && period <= 0) {
                //  参数为空时 默认 24小时
                period = 24 * 60 * 60 * 1000;
            }
            // A negative limit skips the 24-hour default, so with period 0 the check is just now >
            // lastTimestamp. For example, "1000_2" with limit -1 at now 5000 becomes "5000_-1",
            // which removes the cap.
            if (timestamp - period > lastTimestamp) {
                AdPrefs.setCsjDrawFeedLimit(context, timestamp, limit);
                drawLimit = timestamp + "_" + limit;
            }
        }
    }

    public static void updateInteractionLimit(final Context context, int limit, long period, boolean isCapped) {
        String[] capState = interactionLimit.split("_");
        long lastTimestamp = ValueUtils.getLong(capState[0]);
        int count = ValueUtils.getInt(capState[1], -1);
        if (count < 0 && limit < 0) {
            return;
        }
        if (isCapped) {
            if (count <= 0) {
                return;
            }
            AdPrefs.setCsjInteractionLimit(context, lastTimestamp, count - 1);
            interactionLimit = lastTimestamp + "_" + (count - 1);
        } else {
            if (count == limit) {
                return;
            }
            // Date().getTime() is wall-clock milliseconds, so a change to the device clock shifts
            // when a window ends.
            long timestamp = new Date().getTime();
            if (limit >= 0 && period <= 0) {
                //  参数为空时 默认 24小时
                period = 24 * 60 * 60 * 1000;
            }
            // A positive period from the caller replaces the default. For example, period
            // 3,600,000 lets a new limit take over once an hour has passed since the stored
            // timestamp.
            if (timestamp - period > lastTimestamp) {
                AdPrefs.setCsjInteractionLimit(context, timestamp, limit);
                interactionLimit = timestamp + "_" + limit;
            }
        }
    }

    /**
     * Feed caps are persisted through setCsjNativeLimit.
     */
    public static void updateFeedLimit(final Context context, int limit, long period, boolean isCapped) {
        String[] capState = feedLimit.split("_");
        long lastTimestamp = ValueUtils.getLong(capState[0]);
        int count = ValueUtils.getInt(capState[1], -1);
        if (count < 0 && limit < 0) {
            return;
        }
        if (isCapped) {
            if (count <= 0) {
                return;
            }
            // A spent count keeps its window's start timestamp, so spending never pushes the
            // window's end later.
            AdPrefs.setCsjNativeLimit(context, lastTimestamp, count - 1);
            feedLimit = lastTimestamp + "_" + (count - 1);
        } else {
            if (count == limit) {
                return;
            }
            long timestamp = new Date().getTime();
            if (limit >= 0 && period <= 0) {
                //  参数为空时 默认 24小时
                period = 24 * 60 * 60 * 1000;
            }
            if (timestamp - period > lastTimestamp) {
                AdPrefs.setCsjNativeLimit(context, timestamp, limit);
                feedLimit = timestamp + "_" + limit;
            }
        }
    }

    public static void updateRewardVideoLimit(final Context context, int limit, long period, boolean isCapped) {
        String[] capState = rewardVideoLimit.split("_");
        long lastTimestamp = ValueUtils.getLong(capState[0]);
        int count = ValueUtils.getInt(capState[1], -1);
        if (count < 0 && limit < 0) {
            return;
        }
        if (isCapped) {
            if (count <= 0) {
                return;
            }
            // Each rewarded-video request spent lowers the remaining count. For example, "1000_2"
            // becomes "1000_1" and then "1000_0", after which further spends change nothing until
            // a new limit is applied.
            AdPrefs.setCsjRewardVideoLimit(context, lastTimestamp, count - 1);
            rewardVideoLimit = lastTimestamp + "_" + (count - 1);
        } else {
            if (count == limit) {
                return;
            }
            long timestamp = new Date().getTime();
            if (limit >= 0 && period <= 0) {
                //  参数为空时 默认 24小时
                period = 24 * 60 * 60 * 1000;
            }
            if (timestamp - period > lastTimestamp) {
                AdPrefs.setCsjRewardVideoLimit(context, timestamp, limit);
                rewardVideoLimit = timestamp + "_" + limit;
            }
        }
    }


    public static void updateSplashLimit(final Context context, int limit, long period, boolean isCapped) {
        String[] capState = splashLimit.split("_");
        long lastTimestamp = ValueUtils.getLong(capState[0]);
        int count = ValueUtils.getInt(capState[1], -1);
        if (count < 0 && limit < 0) {
            return;
        }
        if (isCapped) {
            if (count <= 0) {
                return;
            }
            AdPrefs.setCsjSplashLimit(context, lastTimestamp, count - 1);
            splashLimit = lastTimestamp + "_" + (count - 1);
        } else {
            if (count == limit) {
                return;
            }
            long timestamp = new Date().getTime();
            if (limit >= 0 && period <= 0) {
                //  参数为空时 默认 24小时
                period = 24 * 60 * 60 * 1000;
            }
            // Before the window has passed, a new limit is dropped rather than queued; it only
            // applies if a later call arrives after the window.
            if (timestamp - period > lastTimestamp) {
                AdPrefs.setCsjSplashLimit(context, timestamp, limit);
                splashLimit = timestamp + "_" + limit;
            }
        }
    }


}
