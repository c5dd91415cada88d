/* Stand-in for the com.bytedance ad SDK's TTAdSdk: init keeps the app id; getAdManager hands out the ad manager. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {

    /** The app id from the last init; loads are refused without one. */
    static String appId;

    private static final TTAdManager MANAGER = context -> new AdNativeImpl(context);

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig config) {
        appId = config == null ? null : config.appId;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
