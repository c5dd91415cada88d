/*
 * Stand-in for the APICloud engine's web view: here it only holds the Activity the engine runs in,
 * which the modules built over it reach through UZModule.
 */
package com.uzmap.pkg.uzcore;

import android.app.Activity;

public class UZWebView {

    private final Activity activity;

    public UZWebView(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
