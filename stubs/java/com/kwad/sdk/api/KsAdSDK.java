/* Stand-in for the com.kwad ad SDK's KsAdSDK: init keeps the app id; getLoadManager hands out the loader. */
package com.kwad.sdk.api;

import android.content.Context;

public final class KsAdSDK {

    /** The app id from the last init; loads are refused without one. */
    static String appId;

    private static final KsLoadManager LOAD_MANAGER = new LoadManagerImpl();

    private KsAdSDK() {
    }

    /** Keeps the config's app id; true when there is one. */
    public static boolean init(Context context, SdkConfig config) {
        appId = config == null ? null : config.appId;
        return appId != null && !appId.isEmpty();
    }

    public static KsLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }
}
