/*
 * Reads the app's label and package name from a Context.
 */
package com.mirinor.mob.utils;

import android.content.Context;

public class AppUtils {

    /**
     * 应用名称（application 的 label）
     */
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
