package com.mirinor.qb_lib.frequency;

import android.content.Context;

import com.mirinor.mob.utils.ValueUtils;
import com.mirinor.qb_lib.storage.AdPrefs;

import java.util.Date;

public class ExpressSwitch {
    public static boolean enabled = false;
    public static String splashKey = "";
    public static String bannerKey = "";
    public static String interstitialKey = "";
    public static String rewardKey = "";
    public static String drawKey = "";
    public static String feedKey = "";
    public static String videoKey = "";
    public static String nativeKey = "";

    public static boolean splashEnabled = false;
    public static boolean bannerEnabled = false;
    public static boolean interstitialEnabled = false;
    public static boolean rewardEnabled = false;
    public static boolean drawEnabled = false;
    public static boolean feedEnabled = false;
    public static boolean nativeEnabled = false;

    // 格式: 时间戳_次数
    public static String nativeCapState = "0_-1";
    public static String rewardCapState = "0_-1";
    public static String impressionCapState = "0_-1";
    public static String interstitialCapState = "0_-1";
    public static String exposureCapState = "0_-1";
    public static String clickCapState = "0_-1";
    public static String drawCapState = "0_-1";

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
            AdPrefs.setGdtBannerLimit(context, lastTimestamp, impressionCount - 1);
            impressionCapState = lastTimestamp + "_" + (impressionCount - 1);
        } else {
            if (impressionCount == impressionCap) {
                return;
            }
            // 当前时间戳
            long timestamp = new Date().getTime();
            // 设置默认值为24小时
            if (impressionCap < 0 || limitDay > 0) {
            } else {
                // 设置默认限制天数为24小时
                limitDay = 24 * 60 * 60 * 1000;
            }

            if (timestamp - limitDay > lastTimestamp) {
                AdPrefs.setGdtBannerLimit(context, timestamp, impressionCap);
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
            AdPrefs.setGdtDrawFeedLimit(context, lastTimestamp, clickCount - 1);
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
                AdPrefs.setGdtDrawFeedLimit(context, timestamp, clickCap);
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
            AdPrefs.setGdtInteractionLimit(context, lastTimestamp, rewardCount - 1);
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
                AdPrefs.setGdtInteractionLimit(context, timestamp, rewardCap);
                rewardCapState = timestamp + "_" + rewardCap;
            }
        }
    }

    public static void recordDraw(final Context context, int closeCap, long limitDay, boolean isCapped) {
        String[] capState = drawCapState.split("_");
        long lastTimestamp = ValueUtils.getLong(capState[0]);
        int closeCount = ValueUtils.getInt(capState[1], -1);
        if (closeCount < 0 && closeCap < 0) {
            return;
        }
        if (isCapped) {
            if (closeCount <= 0) {
                return;
            }
            AdPrefs.setGdtNative2Limit(context, lastTimestamp, closeCount - 1);
            drawCapState = lastTimestamp + "_" + (closeCount - 1);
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
                AdPrefs.setGdtNative2Limit(context, timestamp, closeCap);
                drawCapState = timestamp + "_" + closeCap;
            }
        }
    }

    public static void recordInterstitial(final Context context, int closeCap, long limitDay, boolean isCapped) {
        String[] capState = interstitialCapState.split("_");
        long lastTimestamp = ValueUtils.getLong(capState[0]);
        int closeCount = ValueUtils.getInt(capState[1], -1);
        if (closeCount < 0 && closeCap < 0) {
            return;
        }
        if (isCapped) {
            if (closeCount <= 0) {
                return;
            }
            AdPrefs.setGdtNativeLimit(context, lastTimestamp, closeCount - 1);
            interstitialCapState = lastTimestamp + "_" + (closeCount - 1);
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
                AdPrefs.setGdtNativeLimit(context, timestamp, closeCap);
                interstitialCapState = timestamp + "_" + closeCap;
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
            AdPrefs.setGdtRewardVideoLimit(context, lastTimestamp, exposureCount - 1);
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
                AdPrefs.setGdtRewardVideoLimit(context, timestamp, exposureCap);
                exposureCapState = timestamp + "_" + exposureCap;
            }
        }
    }


    public static void recordNative(final Context context, int exposureCap, long limitDay, boolean isCapped) {
        String[] capState = nativeCapState.split("_");
        long lastTimestamp = ValueUtils.getLong(capState[0]);
        int exposureCount = ValueUtils.getInt(capState[1], -1);
        if (exposureCount < 0 && exposureCap < 0) {
            return;
        }
        if (isCapped) {
            if (exposureCount <= 0) {
                return;
            }
            AdPrefs.setGdtSplashLimit(context, lastTimestamp, exposureCount - 1);
            nativeCapState = lastTimestamp + "_" + (exposureCount - 1);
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
                AdPrefs.setGdtSplashLimit(context, timestamp, exposureCap);
                nativeCapState = timestamp + "_" + exposureCap;
            }
        }
    }
}
