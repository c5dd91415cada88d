/*
 * Persists the SDK's settings in three private SharedPreferences files through static accessors
 * that tolerate a null Context. The "Init" file holds the app id, the OAID, a multi-process flag
 * and four numbered init flags. "QbConfig" holds one priority string per type, and "time_limit"
 * holds one packed "<time>_<limit>" string per key such as GDT_splash or CSJ_rewardVideo. Each
 * setter writes one key with apply(), and the matching getter reads that same key back with a
 * fixed default, so a setter and a getter are paired only by the key string they share. With a
 * null Context every setter does nothing and every getter returns its default.
 */
package com.mirinor.qb_lib.storage;

import android.content.Context;

/**
 * Keeps no fields of its own: every call opens the named file again through the Context given, so
 * a value written by one caller can be read by any other caller in the same app process.
 */
public class AdPrefs {

    /**
     * Stores the value as given. A null appId goes through the editor as a removal of the key, so
     * the next getAppId returns the empty default.
     */
    public static void setAppId(Context context, String appId) {
        // Without a Context there is nowhere to write, so the value is dropped without an
        // exception rather than stored.
        if (context == null) {
            return;
        }
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // getAppId straight after this call already sees the new value.
        context.getSharedPreferences("Init", Context.MODE_PRIVATE)
                .edit()
                .putString("AppId", appId)
                .apply();
    }

    /**
     * Returns the empty string both for a null Context and for an id that was never stored, so
     * callers cannot tell these two cases apart.
     */
    public static String getAppId(Context context) {
        if (context == null) {
            return "";
        }
        return context.getSharedPreferences("Init", Context.MODE_PRIVATE).getString("AppId", "");
    }

    /**
     * Shares the "Init" file with the app id under the upper-case key "OAID", and getOaid must use
     * the same spelling to read it back.
     */
    public static void setOaid(Context context, String oaid) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences("Init", Context.MODE_PRIVATE)
                .edit()
                .putString("OAID", oaid)
                .apply();
    }

    public static String getOaid(Context context) {
        if (context == null) {
            return "";
        }
        return context.getSharedPreferences("Init", Context.MODE_PRIVATE).getString("OAID", "");
    }

    /**
     * Kept in "Init" next to the app id. In this class only isSupportMultiProcess reads it.
     */
    public static void setSupportMultiProcess(Context context, boolean supportMultiProcess) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences("Init", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("supportMultiProcess", supportMultiProcess)
                .apply();
    }

    /**
     * Defaults to true, unlike the numbered init flags, so a never-written key reports the feature
     * as on.
     */
    public static boolean isSupportMultiProcess(Context context) {
        if (context == null) {
            // A null Context also yields true, which keeps this default the same as the
            // stored-value fallback below.
            return true;
        }
        return context.getSharedPreferences("Init", Context.MODE_PRIVATE).getBoolean("supportMultiProcess", true);
    }

    /**
     * The key is built as "priority_" + type: type "a" gives priority_a. A null type becomes
     * priority_null through string concatenation.
     */
    public static void setPriority(Context context, String priority, String type) {
        if (context == null) {
            return;
        }
        // Written to "QbConfig", apart from "Init" and "time_limit", so a priority key cannot
        // overwrite any of the other settings.
        context.getSharedPreferences("QbConfig", Context.MODE_PRIVATE)
                .edit()
                .putString("priority_" + type, priority)
                .apply();
    }

    /**
     * Must receive exactly the type string used with setPriority. An unknown type, or a null
     * Context, yields the empty string.
     */
    public static String getPriority(Context context, String type) {
        if (context == null) {
            return "";
        }
        return context.getSharedPreferences("QbConfig", Context.MODE_PRIVATE).getString("priority_" + type, "");
    }

    //优量汇开屏
    public static void setGdtSplashLimit(Context context, long time, int limit) {
        // Every limit setter below has this same shape: a null guard, then negative-limit
        // normalisation, then one packed string under its own key in "time_limit".
        if (context == null) {
            return;
        }
        // Any negative limit is stored as -1. For example, -5 becomes -1, which matches the -1 in
        // the getters' "0_-1" default, so readers see only one negative value.
        if (limit < 0) {
            limit = -1;
        }
        // Packs both numbers into one string with an underscore: time 5000 and limit 3 give
        // "5000_3", and time 5000 with limit -2 gives "5000_-1". Parsing is left to the reader of
        // the getter's result.
        String value = time + "_" + limit;
        // Both numbers sit under a single key, so one apply() replaces them together and a reader
        // never sees a new time paired with an old limit.
        context.getSharedPreferences("time_limit", Context.MODE_PRIVATE)
                .edit()
                .putString("GDT_splash", value)
                .apply();
    }

    /**
     * Returns the packed string without parsing it. With no Context or no stored value the result
     * is "0_-1", meaning time 0 and limit -1.
     */
    public static String getGdtSplashLimit(Context context) {
        if (context == null) {
            return "0_-1";
        }
        return context.getSharedPreferences("time_limit", Context.MODE_PRIVATE).getString("GDT_splash", "0_-1");
    }


    //优量汇2开屏
    public static void setGdt2SplashLimit(Context context, long time, int limit) {
        // Uses the key GDT2_splash, separate from GDT_splash, so the two pairs are stored and
        // overwritten independently.
        if (context == null) {
            return;
        }
        if (limit < 0) {
            limit = -1;
        }
        String value = time + "_" + limit;
        context.getSharedPreferences("time_limit", Context.MODE_PRIVATE)
                .edit()
                .putString("GDT2_splash", value)
                .apply();
    }

    /**
     * Falls back to "0_-1" in both cases, exactly like getGdtSplashLimit.
     */
    public static String getGdt2SplashLimit(Context context) {
        if (context == null) {
            return "0_-1";
        }
        return context.getSharedPreferences("time_limit", Context.MODE_PRIVATE).getString("GDT2_splash", "0_-1");
    }


    //快手开屏
    public static void setKsSplashLimit(Context context, long time, int limit) {
        // Writes KS_splash. A second call overwrites the whole pair rather than merging, so
        // changing only the limit means passing the current time again.
        if (context == null) {
            return;
        }
        if (limit < 0) {
            limit = -1;
        }
        String value = time + "_" + limit;
        context.getSharedPreferences("time_limit", Context.MODE_PRIVATE)
                .edit()
                .putString("KS_splash", value)
                .apply();
    }

    public static String getKsSplashLimit(Context context) {
        if (context == null) {
            return "0_-1";
        }
        return context.getSharedPreferences("time_limit", Context.MODE_PRIVATE).getString("KS_splash", "0_-1");
    }


    //穿山甲开屏
    public static void setCsjSplashLimit(Context context, long time, int limit) {
        // Same packing under CSJ_splash. A limit of 0 is kept as 0, because only values below zero
        // are turned into -1.
        if (context == null) {
            return;
        }
        if (limit < 0) {
            limit = -1;
        }
        String value = time + "_" + limit;
        context.getSharedPreferences("time_limit", Context.MODE_PRIVATE)
                .edit()
                .putString("CSJ_splash", value)
                .apply();
    }

    public static String getCsjSplashLimit(Context context) {
        if (context == null) {
            return "0_-1";
        }
        return context.getSharedPreferences("time_limit", Context.MODE_PRIVATE).getString("CSJ_splash", "0_-1");
    }


    //优量汇Banner
    public static void setGdtBannerLimit(Context context, long time, int limit) {
        // Key names follow the pattern <prefix>_<format>, e.g. GDT_banner. A getter with a
        // mistyped key silently returns the default instead of failing.
        if (context == null) {
            return;
        }
        if (limit < 0) {
            limit = -1;
        }
        String value = time + "_" + limit;
        context.getSharedPreferences("time_limit", Context.MODE_PRIVATE)
                .edit()
                .putString("GDT_banner", value)
                .apply();
    }

    public static String getGdtBannerLimit(Context context) {
        if (context == null) {
            return "0_-1";
        }
        return context.getSharedPreferences("time_limit", Context.MODE_PRIVATE).getString("GDT_banner", "0_-1");
    }


    //优量汇2Banner
    public static void setGdt2BannerLimit(Context context, long time, int limit) {
        // GDT2_banner is stored apart from GDT_banner, just as GDT2_splash is apart from
        // GDT_splash.
        if (context == null) {
            return;
        }
        if (limit < 0) {
            limit = -1;
        }
        String value = time + "_" + limit;
        context.getSharedPreferences("time_limit", Context.MODE_PRIVATE)
                .edit()
                .putString("GDT2_banner", value)
                .apply();
    }

    public static String getGdt2BannerLimit(Context context) {
        if (context == null) {
            return "0_-1";
        }
        return context.getSharedPreferences("time_limit", Context.MODE_PRIVATE).getString("GDT2_banner", "0_-1");
    }


    //穿山甲Banner
    public static void setCsjBannerLimit(Context context, long time, int limit) {
        if (context == null) {
            return;
        }
        if (limit < 0) {
            limit = -1;
        }
        String value = time + "_" + limit;
        context.getSharedPreferences("time_limit", Context.MODE_PRIVATE)
                .edit()
                .putString("CSJ_banner", value)
                .apply();
    }

    /**
     * Reads CSJ_banner and returns "0_-1" when nothing has been stored yet.
     */
    public static String getCsjBannerLimit(Context context) {
        if (context == null) {
            return "0_-1";
        }
        return context.getSharedPreferences("time_limit", Context.MODE_PRIVATE).getString("CSJ_banner", "0_-1");
    }


    //百度Banner
    public static void setBdBannerLimit(Context context, long time, int limit) {
        // BD_banner uses the same "<time>_<limit>" format. A time of 0 stored here reads back the
        // same as the default's time part.
        if (context == null) {
            return;
        }
        if (limit < 0) {
            limit = -1;
        }
        String value = time + "_" + limit;
        context.getSharedPreferences("time_limit", Context.MODE_PRIVATE)
                .edit()
                .putString("BD_banner", value)
                .apply();
    }

    public static String getBdBannerLimit(Context context) {
        if (context == null) {
            return "0_-1";
        }
        return context.getSharedPreferences("time_limit", Context.MODE_PRIVATE).getString("BD_banner", "0_-1");
    }


    //优量汇视频
    public static void setGdtRewardVideoLimit(Context context, long time, int limit) {
        // Reward-video limits use the suffix _rewardVideo, e.g. GDT_rewardVideo, all in the same
        // "time_limit" file as the splash and banner keys.
        if (context == null) {
            return;
        }
        if (limit < 0) {
            limit = -1;
        }
        String value = time + "_" + limit;
        context.getSharedPreferences("time_limit", Context.MODE_PRIVATE)
                .edit()
                .putString("GDT_rewardVideo", value)
                .apply();
    }

    public static String getGdtRewardVideoLimit(Context context) {
        if (context == null) {
            return "0_-1";
        }
        return context.getSharedPreferences("time_limit", Context.MODE_PRIVATE).getString("GDT_rewardVideo", "0_-1");
    }


    //优量汇2视频
    public static void setGdt2RewardVideoLimit(Context context, long time, int limit) {
        // GDT2_rewardVideo is independent of GDT_rewardVideo.
        if (context == null) {
            return;
        }
        if (limit < 0) {
            limit = -1;
        }
        String value = time + "_" + limit;
        context.getSharedPreferences("time_limit", Context.MODE_PRIVATE)
                .edit()
                .putString("GDT2_rewardVideo", value)
                .apply();
    }

    public static String getGdt2RewardVideoLimit(Context context) {
        if (context == null) {
            return "0_-1";
        }
        return context.getSharedPreferences("time_limit", Context.MODE_PRIVATE).getString("GDT2_rewardVideo", "0_-1");
    }


    //穿山甲视频
    public static void setCsjRewardVideoLimit(Context context, long time, int limit) {
        // CSJ_rewardVideo follows the same null guard and negative-to -1 rule as every other limit
        // setter here.
        if (context == null) {
            return;
        }
        if (limit < 0) {
            limit = -1;
        }
        String value = time + "_" + limit;
        context.getSharedPreferences("time_limit", Context.MODE_PRIVATE)
                .edit()
                .putString("CSJ_rewardVideo", value)
                .apply();
    }

    public static String getCsjRewardVideoLimit(Context context) {
        if (context == null) {
            return "0_-1";
        }
        return context.getSharedPreferences("time_limit", Context.MODE_PRIVATE).getString("CSJ_rewardVideo", "0_-1");
    }


    //百度视频
    public static void setBdRewardVideoLimit(Context context, long time, int limit) {
        // Writes BD_rewardVideo. The time is stored exactly as given; no check is made on its
        // value.
        if (context == null) {
            return;
        }
        if (limit < 0) {
            limit = -1;
        }
        String value = time + "_" + limit;
        context.getSharedPreferences("time_limit", Context.MODE_PRIVATE)
                .edit()
                .putString("BD_rewardVideo", value)
                .apply();
    }

    public static String getBdRewardVideoLimit(Context context) {
        if (context == null) {
            return "0_-1";
        }
        return context.getSharedPreferences("time_limit", Context.MODE_PRIVATE).getString("BD_rewardVideo", "0_-1");
    }


    //快手视频
    public static void setKsRewardVideoLimit(Context context, long time, int limit) {
        // Writes KS_rewardVideo under the same packing rules.
        if (context == null) {
            return;
        }
        if (limit < 0) {
            limit = -1;
        }
        String value = time + "_" + limit;
        context.getSharedPreferences("time_limit", Context.MODE_PRIVATE)
                .edit()
                .putString("KS_rewardVideo", value)
                .apply();
    }

    public static String getKsRewardVideoLimit(Context context) {
        if (context == null) {
            return "0_-1";
        }
        return context.getSharedPreferences("time_limit", Context.MODE_PRIVATE).getString("KS_rewardVideo", "0_-1");
    }


    //SigMob视频
    public static void setSigMobRewardVideoLimit(Context context, long time, int limit) {
        // The key prefix keeps its mixed case, SigMob_rewardVideo, so the getter must match that
        // case exactly.
        if (context == null) {
            return;
        }
        if (limit < 0) {
            limit = -1;
        }
        String value = time + "_" + limit;
        context.getSharedPreferences("time_limit", Context.MODE_PRIVATE)
                .edit()
                .putString("SigMob_rewardVideo", value)
                .apply();
    }

    public static String getSigMobRewardVideoLimit(Context context) {
        if (context == null) {
            return "0_-1";
        }
        return context.getSharedPreferences("time_limit", Context.MODE_PRIVATE).getString("SigMob_rewardVideo", "0_-1");
    }


    //Ylb视频
    public static void setYlbRewardVideoLimit(Context context, long time, int limit) {
        // The prefix here is upper-case YLB, unlike the method name, and getYlbRewardVideoLimit
        // reads the same YLB_rewardVideo key.
        if (context == null) {
            return;
        }
        if (limit < 0) {
            limit = -1;
        }
        String value = time + "_" + limit;
        context.getSharedPreferences("time_limit", Context.MODE_PRIVATE)
                .edit()
                .putString("YLB_rewardVideo", value)
                .apply();
    }

    public static String getYlbRewardVideoLimit(Context context) {
        if (context == null) {
            return "0_-1";
        }
        return context.getSharedPreferences("time_limit", Context.MODE_PRIVATE).getString("YLB_rewardVideo", "0_-1");
    }


    //ZK视频
    public static String getZkRewardVideoLimit(Context context) {
        // Only a getter is defined here for ZK_rewardVideo, so it returns "0_-1" unless something
        // else writes that key into "time_limit".
        if (context == null) {
            return "0_-1";
        }
        return context.getSharedPreferences("time_limit", Context.MODE_PRIVATE).getString("ZK_rewardVideo", "0_-1");
    }

    //ZK开屏
    public static String getZkSplashLimit(Context context) {
        // Reads ZK_splash with the same "0_-1" fallback.
        if (context == null) {
            return "0_-1";
        }
        return context.getSharedPreferences("time_limit", Context.MODE_PRIVATE).getString("ZK_splash", "0_-1");
    }

    /**
     * Reads ZK_interaction, also defaulting to "0_-1" for a null Context or an absent key.
     */
    public static String getZkInteractionLimit(Context context) {
        if (context == null) {
            return "0_-1";
        }
        return context.getSharedPreferences("time_limit", Context.MODE_PRIVATE).getString("ZK_interaction", "0_-1");
    }


    //SigMob开屏
    public static void setSigMobSplashLimit(Context context, long time, int limit) {
        // Writes SigMob_splash, keeping the same mixed-case prefix as SigMob_rewardVideo.
        if (context == null) {
            return;
        }
        if (limit < 0) {
            limit = -1;
        }
        String value = time + "_" + limit;
        context.getSharedPreferences("time_limit", Context.MODE_PRIVATE)
                .edit()
                .putString("SigMob_splash", value)
                .apply();
    }

    public static String getSigMobSplashLimit(Context context) {
        if (context == null) {
            return "0_-1";
        }
        return context.getSharedPreferences("time_limit", Context.MODE_PRIVATE).getString("SigMob_splash", "0_-1");
    }

    //百度开屏
    public static void setBdSplashLimit(Context context, long time, int limit) {
        // Writes BD_splash using the standard packing.
        if (context == null) {
            return;
        }
        if (limit < 0) {
            limit = -1;
        }
        String value = time + "_" + limit;
        context.getSharedPreferences("time_limit", Context.MODE_PRIVATE)
                .edit()
                .putString("BD_splash", value)
                .apply();
    }

    public static String getBdSplashLimit(Context context) {
        if (context == null) {
            return "0_-1";
        }
        return context.getSharedPreferences("time_limit", Context.MODE_PRIVATE).getString("BD_splash", "0_-1");
    }

    //快手信息流
    public static void setKsNativeLimit(Context context, long time, int limit) {
        // Native-feed limits use the suffix _native, e.g. KS_native.
        if (context == null) {
            return;
        }
        if (limit < 0) {
            limit = -1;
        }
        String value = time + "_" + limit;
        context.getSharedPreferences("time_limit", Context.MODE_PRIVATE)
                .edit()
                .putString("KS_native", value)
                .apply();
    }

    public static String getKsNativeLimit(Context context) {
        if (context == null) {
            return "0_-1";
        }
        return context.getSharedPreferences("time_limit", Context.MODE_PRIVATE).getString("KS_native", "0_-1");
    }

    //腾讯信息流
    public static void setGdtNativeLimit(Context context, long time, int limit) {
        // Writes GDT_native. This key is distinct from GDT_native2 and GDT2_native, which are set
        // further down.
        if (context == null) {
            return;
        }
        if (limit < 0) {
            limit = -1;
        }
        String value = time + "_" + limit;
        context.getSharedPreferences("time_limit", Context.MODE_PRIVATE)
                .edit()
                .putString("GDT_native", value)
                .apply();
    }

    public static String getGdtNativeLimit(Context context) {
        if (context == null) {
            return "0_-1";
        }
        return context.getSharedPreferences("time_limit", Context.MODE_PRIVATE).getString("GDT_native", "0_-1");
    }

    /**
     * The _drawFeed suffix marks another separate family of keys, starting with GDT_drawFeed.
     */
    public static void setGdtDrawFeedLimit(Context context, long time, int limit) {
        if (context == null) {
            return;
        }
        if (limit < 0) {
            limit = -1;
        }
        String value = time + "_" + limit;
        context.getSharedPreferences("time_limit", Context.MODE_PRIVATE)
                .edit()
                .putString("GDT_drawFeed", value)
                .apply();
    }

    public static String getGdtDrawFeedLimit(Context context) {
        if (context == null) {
            return "0_-1";
        }
        return context.getSharedPreferences("time_limit", Context.MODE_PRIVATE).getString("GDT_drawFeed", "0_-1");
    }

    /**
     * Writes GDT2_drawFeed, independent of GDT_drawFeed.
     */
    public static void setGdt2DrawFeedLimit(Context context, long time, int limit) {
        if (context == null) {
            return;
        }
        if (limit < 0) {
            limit = -1;
        }
        String value = time + "_" + limit;
        context.getSharedPreferences("time_limit", Context.MODE_PRIVATE)
                .edit()
                .putString("GDT2_drawFeed", value)
                .apply();
    }

    public static String getGdt2DrawFeedLimit(Context context) {
        if (context == null) {
            return "0_-1";
        }
        return context.getSharedPreferences("time_limit", Context.MODE_PRIVATE).getString("GDT2_drawFeed", "0_-1");
    }


    /**
     * Interaction limits use the suffix _interaction; this one writes GDT_interaction.
     */
    public static void setGdtInteractionLimit(Context context, long time, int limit) {
        if (context == null) {
            return;
        }
        if (limit < 0) {
            limit = -1;
        }
        String value = time + "_" + limit;
        context.getSharedPreferences("time_limit", Context.MODE_PRIVATE)
                .edit()
                .putString("GDT_interaction", value)
                .apply();
    }

    public static String getGdtInteractionLimit(Context context) {
        if (context == null) {
            return "0_-1";
        }
        return context.getSharedPreferences("time_limit", Context.MODE_PRIVATE).getString("GDT_interaction", "0_-1");
    }

    /**
     * Puts the digit after the format, GDT_native2, whereas setGdt2NativeLimit puts it after the
     * prefix, GDT2_native. These are different keys.
     */
    public static void setGdtNative2Limit(Context context, long time, int limit) {
        if (context == null) {
            return;
        }
        if (limit < 0) {
            limit = -1;
        }
        String value = time + "_" + limit;
        context.getSharedPreferences("time_limit", Context.MODE_PRIVATE)
                .edit()
                .putString("GDT_native2", value)
                .apply();
    }

    public static String getGdtNative2Limit(Context context) {
        if (context == null) {
            return "0_-1";
        }
        return context.getSharedPreferences("time_limit", Context.MODE_PRIVATE).getString("GDT_native2", "0_-1");
    }

    /**
     * Writes GDT2_native.
     */
    public static void setGdt2NativeLimit(Context context, long time, int limit) {
        if (context == null) {
            return;
        }
        if (limit < 0) {
            limit = -1;
        }
        String value = time + "_" + limit;
        context.getSharedPreferences("time_limit", Context.MODE_PRIVATE)
                .edit()
                .putString("GDT2_native", value)
                .apply();
    }

    public static String getGdt2NativeLimit(Context context) {
        if (context == null) {
            return "0_-1";
        }
        return context.getSharedPreferences("time_limit", Context.MODE_PRIVATE).getString("GDT2_native", "0_-1");
    }

    /**
     * Writes GDT2_native2, which combines both digits and is separate from the other three GDT
     * native keys.
     */
    public static void setGdt2Native2Limit(Context context, long time, int limit) {
        if (context == null) {
            return;
        }
        if (limit < 0) {
            limit = -1;
        }
        String value = time + "_" + limit;
        context.getSharedPreferences("time_limit", Context.MODE_PRIVATE)
                .edit()
                .putString("GDT2_native2", value)
                .apply();
    }

    public static String getGdt2Native2Limit(Context context) {
        if (context == null) {
            return "0_-1";
        }
        return context.getSharedPreferences("time_limit", Context.MODE_PRIVATE).getString("GDT2_native2", "0_-1");
    }


    /**
     * Writes GDT2_interaction.
     */
    public static void setGdt2InteractionLimit(Context context, long time, int limit) {
        if (context == null) {
            return;
        }
        if (limit < 0) {
            limit = -1;
        }
        String value = time + "_" + limit;
        context.getSharedPreferences("time_limit", Context.MODE_PRIVATE)
                .edit()
                .putString("GDT2_interaction", value)
                .apply();
    }

    public static String getGdt2InteractionLimit(Context context) {
        if (context == null) {
            return "0_-1";
        }
        return context.getSharedPreferences("time_limit", Context.MODE_PRIVATE).getString("GDT2_interaction", "0_-1");
    }


    /**
     * Writes KS_drawFeed.
     */
    public static void setKsDrawFeedLimit(Context context, long time, int limit) {
        if (context == null) {
            return;
        }
        if (limit < 0) {
            limit = -1;
        }
        String value = time + "_" + limit;
        context.getSharedPreferences("time_limit", Context.MODE_PRIVATE)
                .edit()
                .putString("KS_drawFeed", value)
                .apply();
    }

    public static String getKsDrawFeedLimit(Context context) {
        if (context == null) {
            return "0_-1";
        }
        return context.getSharedPreferences("time_limit", Context.MODE_PRIVATE).getString("KS_drawFeed", "0_-1");
    }

    /**
     * Writes KS_interaction. The same key is read by getKsInteractionLimit.
     */
    public static void setKsInteractionLimit(Context context, long time, int limit) {
        if (context == null) {
            return;
        }
        if (limit < 0) {
            limit = -1;
        }
        String value = time + "_" + limit;
        context.getSharedPreferences("time_limit", Context.MODE_PRIVATE)
                .edit()
                .putString("KS_interaction", value)
                .apply();
    }

    public static String getKsInteractionLimit(Context context) {
        if (context == null) {
            return "0_-1";
        }
        return context.getSharedPreferences("time_limit", Context.MODE_PRIVATE).getString("KS_interaction", "0_-1");
    }

    /**
     * Writes BD_native.
     */
    public static void setBdNativeLimit(Context context, long time, int limit) {
        if (context == null) {
            return;
        }
        if (limit < 0) {
            limit = -1;
        }
        String value = time + "_" + limit;
        context.getSharedPreferences("time_limit", Context.MODE_PRIVATE)
                .edit()
                .putString("BD_native", value)
                .apply();
    }

    public static String getBdNativeLimit(Context context) {
        if (context == null) {
            return "0_-1";
        }
        return context.getSharedPreferences("time_limit", Context.MODE_PRIVATE).getString("BD_native", "0_-1");
    }

    /**
     * Writes CSJ_native.
     */
    public static void setCsjNativeLimit(Context context, long time, int limit) {
        if (context == null) {
            return;
        }
        if (limit < 0) {
            limit = -1;
        }
        String value = time + "_" + limit;
        context.getSharedPreferences("time_limit", Context.MODE_PRIVATE)
                .edit()
                .putString("CSJ_native", value)
                .apply();
    }

    public static String getCsjNativeLimit(Context context) {
        if (context == null) {
            return "0_-1";
        }
        return context.getSharedPreferences("time_limit", Context.MODE_PRIVATE).getString("CSJ_native", "0_-1");
    }

    /**
     * Writes CSJ_drawFeed.
     */
    public static void setCsjDrawFeedLimit(Context context, long time, int limit) {
        if (context == null) {
            return;
        }
        if (limit < 0) {
            limit = -1;
        }
        String value = time + "_" + limit;
        context.getSharedPreferences("time_limit", Context.MODE_PRIVATE)
                .edit()
                .putString("CSJ_drawFeed", value)
                .apply();
    }

    public static String getCsjDrawFeedLimit(Context context) {
        if (context == null) {
            return "0_-1";
        }
        return context.getSharedPreferences("time_limit", Context.MODE_PRIVATE).getString("CSJ_drawFeed", "0_-1");
    }


    /**
     * Writes CSJ_interaction.
     */
    public static void setCsjInteractionLimit(Context context, long time, int limit) {
        if (context == null) {
            return;
        }
        if (limit < 0) {
            limit = -1;
        }
        String value = time + "_" + limit;
        context.getSharedPreferences("time_limit", Context.MODE_PRIVATE)
                .edit()
                .putString("CSJ_interaction", value)
                .apply();
    }

    public static String getCsjInteractionLimit(Context context) {
        if (context == null) {
            return "0_-1";
        }
        return context.getSharedPreferences("time_limit", Context.MODE_PRIVATE).getString("CSJ_interaction", "0_-1");
    }


    /**
     * Writes BD_interaction, the last key in the "time_limit" group.
     */
    public static void setBdInteractionLimit(Context context, long time, int limit) {
        if (context == null) {
            return;
        }
        if (limit < 0) {
            limit = -1;
        }
        String value = time + "_" + limit;
        context.getSharedPreferences("time_limit", Context.MODE_PRIVATE)
                .edit()
                .putString("BD_interaction", value)
                .apply();
    }

    /**
     * Returns "0_-1" when no BD_interaction pair has been stored or the Context is null.
     */
    public static String getBdInteractionLimit(Context context) {
        if (context == null) {
            return "0_-1";
        }
        return context.getSharedPreferences("time_limit", Context.MODE_PRIVATE).getString("BD_interaction", "0_-1");
    }

    /**
     * The numbered init flags default to false for both a null Context and an absent key, the
     * opposite of isSupportMultiProcess.
     */
    public static boolean isInit01(Context context) {
        if (context == null) {
            return false;
        }
        return context.getSharedPreferences("Init", Context.MODE_PRIVATE).getBoolean("isInit01", false);
    }

    /**
     * Stored in "Init" with apply(), so a following isInit01 call in the same process sees the new
     * value immediately.
     */
    public static void setInit01(Context context, boolean value) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences("Init", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("isInit01", value)
                .apply();
    }

    /**
     * Independent of isInit01: each flag has its own key and its own false default.
     */
    public static boolean isInit02(Context context) {
        if (context == null) {
            return false;
        }
        return context.getSharedPreferences("Init", Context.MODE_PRIVATE).getBoolean("isInit02", false);
    }

    public static void setInit02(Context context, boolean value) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences("Init", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("isInit02", value)
                .apply();
    }

    /**
     * Reads isInit05 from "Init" and returns false until setInit05 stores true.
     */
    public static boolean isInit05(Context context) {
        if (context == null) {
            return false;
        }
        return context.getSharedPreferences("Init", Context.MODE_PRIVATE).getBoolean("isInit05", false);
    }

    public static void setInit05(Context context, boolean value) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences("Init", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("isInit05", value)
                .apply();
    }

    /**
     * Reads isInit06 with the same false default as the other numbered flags.
     */
    public static boolean isInit06(Context context) {
        if (context == null) {
            return false;
        }
        return context.getSharedPreferences("Init", Context.MODE_PRIVATE).getBoolean("isInit06", false);
    }

    /**
     * Writing false stores an explicit false, which reads back the same as a flag that was never
     * set.
     */
    public static void setInit06(Context context, boolean value) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences("Init", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("isInit06", value)
                .apply();
    }
}
