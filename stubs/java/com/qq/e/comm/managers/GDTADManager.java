/* Stand-in for the com.qq.e ad SDK's GDTADManager: init keeps the app id every load checks. */
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTADManager {

    private static final GDTADManager INSTANCE = new GDTADManager();

    /** The app id given to initWith; GdtStandIn checks it on every load. */
    static volatile String appId;

    private GDTADManager() {
    }

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public boolean initWith(Context context, String appId) {
        GDTADManager.appId = appId;
        return appId != null && !appId.isEmpty();
    }
}
