/*
 * Asks, on Android 6.0 and later, for whichever permissions in a static list the activity does not
 * hold yet. The list starts empty, so nothing is requested until setPermissionsContact has been
 * called.
 */
package com.mirinor.mob.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态申请权限
 */
public class RequestPermission {

    /**
     * The activity's permission result callback receives this code with the outcome.
     */
    private static final int REQUEST_CODE = 1024;

    private static String[] permissionsContact = new String[0];

    public static void setPermissionsContact(String[] permissions) {
        // Keeps the caller's array as is; a null argument would make the later loop throw.
        permissionsContact = permissions;
    }

    /**
     * Android 6.0 及以上申请尚未授予的权限
     */
    public static void RequestPermissionIfNecessary(Activity activity) {
        // Below API 23 permissions are granted at install, so there is nothing to ask for.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissionsContact) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // When every permission is held, no request is made at all.
        if (!missing.isEmpty()) {
            activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }
    }
}
