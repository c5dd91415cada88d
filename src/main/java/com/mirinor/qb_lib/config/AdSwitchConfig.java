package com.mirinor.qb_lib.config;

import android.content.Context;

import com.mirinor.mob.utils.ValueUtils;
import com.mirinor.qb_lib.storage.AdPrefs;

import java.util.Date;

public class AdSwitchConfig {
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

    public static void updateBannerLimit(final Context context, int impressionCap, long limitDay, boolean isCapped) {
        String[] capState = bannerLimit.split("_");
        long lastTimestamp = ValueUtils.getLong(capState[0]);
        int impressionCount = ValueUtils.getInt(capState[1], -1);
        if (impressionCount < 0 && impressionCap < 0) {
            return;
        }
        if (isCapped) {
            if (impressionCount <= 0) {
                return;
            }
            AdPrefs.setCsjBannerLimit(context, lastTimestamp, impressionCount - 1);
            bannerLimit = lastTimestamp + "_" + (impressionCount - 1);
        } else {
            if (impressionCount == impressionCap) {
                return;
            }
            long timestamp = (new Date().getTime());
            if (impressionCap < 0 || limitDay > 0) {
            } else {
                //  参数为空时 默认 24小时
                limitDay = 24 * 60 * 60 * 1000;
            }
            if (timestamp - limitDay > lastTimestamp) {
                AdPrefs.setCsjBannerLimit(context, timestamp, impressionCap);
                bannerLimit = timestamp + "_" + impressionCap;
            }
        }
    }

    public static void updateDrawLimit(final Context context, int clickCap, long limitDay, boolean isCapped) {
        String[] capState = drawLimit.split("_");
        long lastTimestamp = ValueUtils.getLong(capState[0]);
        int clickCount = ValueUtils.getInt(capState[1], -1);
        if (clickCount < 0 && clickCap < 0) {
            return;
        }
        if (isCapped) {
            if (clickCount <= 0) {
                return;
            }
            AdPrefs.setCsjDrawFeedLimit(context, lastTimestamp, clickCount - 1);
            drawLimit = lastTimestamp + "_" + (clickCount - 1);
        } else {
            if (clickCount == clickCap) {
                return;
            }
            long timestamp = (new Date().getTime());
            if (clickCap < 0 || limitDay > 0) {
            } else {
                //  参数为空时 默认 24小时
                limitDay = 24 * 60 * 60 * 1000;
            }
            if (timestamp - limitDay > lastTimestamp) {
                AdPrefs.setCsjDrawFeedLimit(context, timestamp, clickCap);
                drawLimit = timestamp + "_" + clickCap;
            }
        }
    }

    public static void updateInteractionLimit(final Context context, int rewardCap, long limitDay, boolean isCapped) {
        String[] capState = interactionLimit.split("_");
        long lastTimestamp = ValueUtils.getLong(capState[0]);
        int rewardCount = ValueUtils.getInt(capState[1], -1);
        if (rewardCount < 0 && rewardCap < 0) {
            return;
        }
        if (isCapped) {
            if (rewardCount <= 0) {
                return;
            }
            AdPrefs.setCsjInteractionLimit(context, lastTimestamp, rewardCount - 1);
            interactionLimit = lastTimestamp + "_" + (rewardCount - 1);
        } else {
            if (rewardCount == rewardCap) {
                return;
            }
            long timestamp = (new Date().getTime());
            if (rewardCap < 0 || limitDay > 0) {
            } else {
                //  参数为空时 默认 24小时
                limitDay = 24 * 60 * 60 * 1000;
            }
            if (timestamp - limitDay > lastTimestamp) {
                AdPrefs.setCsjInteractionLimit(context, timestamp, rewardCap);
                interactionLimit = timestamp + "_" + rewardCap;
            }
        }
    }

    public static void updateFeedLimit(final Context context, int closeCap, long limitDay, boolean isCapped) {
        String[] capState = feedLimit.split("_");
        long lastTimestamp = ValueUtils.getLong(capState[0]);
        int closeCount = ValueUtils.getInt(capState[1], -1);
        if (closeCount < 0 && closeCap < 0) {
            return;
        }
        if (isCapped) {
            if (closeCount <= 0) {
                return;
            }
            AdPrefs.setCsjNativeLimit(context, lastTimestamp, closeCount - 1);
            feedLimit = lastTimestamp + "_" + (closeCount - 1);
        } else {
            if (closeCount == closeCap) {
                return;
            }
            long timestamp = (new Date().getTime());
            if (closeCap < 0 || limitDay > 0) {
            } else {
                //  参数为空时 默认 24小时
                limitDay = 24 * 60 * 60 * 1000;
            }
            if (timestamp - limitDay > lastTimestamp) {
                AdPrefs.setCsjNativeLimit(context, timestamp, closeCap);
                feedLimit = timestamp + "_" + closeCap;
            }
        }
    }

    public static void updateRewardVideoLimit(final Context context, int videoCap, long limitDay, boolean isCapped) {
        String[] capState = rewardVideoLimit.split("_");
        long lastTimestamp = ValueUtils.getLong(capState[0]);
        int videoCount = ValueUtils.getInt(capState[1], -1);
        if (videoCount < 0 && videoCap < 0) {
            return;
        }
        if (isCapped) {
            if (videoCount <= 0) {
                return;
            }
            AdPrefs.setCsjRewardVideoLimit(context, lastTimestamp, videoCount - 1);
            rewardVideoLimit = lastTimestamp + "_" + (videoCount - 1);
        } else {
            if (videoCount == videoCap) {
                return;
            }
            long timestamp = (new Date().getTime());
            if (videoCap < 0 || limitDay > 0) {
            } else {
                //  参数为空时 默认 24小时
                limitDay = 24 * 60 * 60 * 1000;
            }
            if (timestamp - limitDay > lastTimestamp) {
                AdPrefs.setCsjRewardVideoLimit(context, timestamp, videoCap);
                rewardVideoLimit = timestamp + "_" + videoCap;
            }
        }
    }


    public static void updateSplashLimit(final Context context, int exposureCap, long limitDay, boolean isCapped) {
        String[] capState = splashLimit.split("_");
        long lastTimestamp = ValueUtils.getLong(capState[0]);
        int exposureCount = ValueUtils.getInt(capState[1], -1);
        if (exposureCount < 0 && exposureCap < 0) {
            return;
        }
        if (isCapped) {
            if (exposureCount <= 0) {
                return;
            }
            AdPrefs.setCsjSplashLimit(context, lastTimestamp, exposureCount - 1);
            splashLimit = lastTimestamp + "_" + (exposureCount - 1);
        } else {
            if (exposureCount == exposureCap) {
                return;
            }
            long timestamp = (new Date().getTime());
            if (exposureCap < 0 || limitDay > 0) {
            } else {
                //  参数为空时 默认 24小时
                limitDay = 24 * 60 * 60 * 1000;
            }
            if (timestamp - limitDay > lastTimestamp) {
                AdPrefs.setCsjSplashLimit(context, timestamp, exposureCap);
                splashLimit = timestamp + "_" + exposureCap;
            }
        }
    }


}
