package com.mirinor.qb_lib.frequency;

import android.content.Context;

import com.mirinor.mob.utils.ValueUtils;
import com.mirinor.qb_lib.storage.AdPrefs;

import java.util.Date;

public class AdSwitchConfig {
    public static boolean enabled = false;
    public static String bannerKey = "";
    public static String splashKey = "";
    public static String interstitialKey = "";
    public static String rewardKey = "";
    public static String drawKey = "";
    public static String feedKey = "";
    public static String videoKey = "";

    public static boolean splashEnabled = false;
    public static boolean bannerEnabled = false;
    public static boolean interstitialEnabled = false;
    public static boolean rewardEnabled = false;
    public static boolean drawEnabled = false;
    public static boolean feedEnabled = false;

    // 格式: 时间戳_次数
    public static String exposureCapState = "0_-1";
    public static String rewardCapState = "0_-1";
    public static String impressionCapState = "0_-1";
    public static String closeCapState = "0_-1";
    public static String videoCapState = "0_-1";
    public static String clickCapState = "0_-1";

    public static void recordImpression(final Context context, int impressionCap, long limitDay, boolean isCapped) {
        String[] capState = impressionCapState.split("_");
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
            impressionCapState = lastTimestamp + "_" + (impressionCount - 1);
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
                impressionCapState = timestamp + "_" + impressionCap;
            }
        }
    }

    public static void recordClick(final Context context, int clickCap, long limitDay, boolean isCapped) {
        String[] capState = clickCapState.split("_");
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
            clickCapState = lastTimestamp + "_" + (clickCount - 1);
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
                clickCapState = timestamp + "_" + clickCap;
            }
        }
    }

    public static void recordReward(final Context context, int rewardCap, long limitDay, boolean isCapped) {
        String[] capState = rewardCapState.split("_");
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
            rewardCapState = lastTimestamp + "_" + (rewardCount - 1);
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
                rewardCapState = timestamp + "_" + rewardCap;
            }
        }
    }

    public static void recordClose(final Context context, int closeCap, long limitDay, boolean isCapped) {
        String[] capState = closeCapState.split("_");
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
            closeCapState = lastTimestamp + "_" + (closeCount - 1);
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
                closeCapState = timestamp + "_" + closeCap;
            }
        }
    }

    public static void recordVideo(final Context context, int videoCap, long limitDay, boolean isCapped) {
        String[] capState = videoCapState.split("_");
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
            videoCapState = lastTimestamp + "_" + (videoCount - 1);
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
                videoCapState = timestamp + "_" + videoCap;
            }
        }
    }


    public static void recordExposure(final Context context, int exposureCap, long limitDay, boolean isCapped) {
        String[] capState = exposureCapState.split("_");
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
            exposureCapState = lastTimestamp + "_" + (exposureCount - 1);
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
                exposureCapState = timestamp + "_" + exposureCap;
            }
        }
    }


}
