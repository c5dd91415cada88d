/*
 * Shows short toasts on the application context once init has run, and drops messages before that.
 */
package com.mirinor.mob.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示，QbManager.init 之前不显示
 */
public class TToast {

    private static Context appContext;

    public static void init(Context context) {
        // Keeps the application context rather than the one passed in, so no Activity stays
        // referenced.
        appContext = context.getApplicationContext();
    }

    public static void show(String msg) {
        if (appContext == null) {
            return;
        }
        Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
    }
}
