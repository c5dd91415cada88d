/*
 * Stand-in for the APICloud engine's module base class: access to the engine's Activity, and a
 * "current window" layer (one RelativeLayout filling the activity's content) that module views
 * are inserted into and removed from.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.UZWebView;

public class UZModule {

    /** Tag of the layer, so every module on the same activity shares one. */
    private static final String WINDOW_TAG = "uzmodule.curWindow";

    private final UZWebView webView;

    public UZModule(UZWebView webView) {
        this.webView = webView;
    }

    public Activity activity() {
        return webView.getActivity();
    }

    public Context context() {
        return webView.getActivity();
    }

    /**
     * Adds view, laid out by params, to the current window layer (created on first use and added
     * to the activity's content with MATCH_PARENT). frameName, fixed and the last flag only place
     * views relative to web frames in the engine; here every view goes on the one layer.
     */
    public void insertViewToCurWindow(View view, RelativeLayout.LayoutParams params, String frameName,
                                      boolean fixed, boolean scrollWithWeb) {
        if (view == null) {
            return;
        }
        RelativeLayout layer = curWindow();
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null && parent != layer) {
            parent.removeView(view);
        }
        if (view.getParent() == layer) {
            if (params != null) {
                view.setLayoutParams(params);
            }
        } else if (params != null) {
            layer.addView(view, params);
        } else {
            layer.addView(view);
        }
    }

    /** Takes view out of the window it was inserted into; a null or detached view is left alone. */
    public void removeViewFromCurWindow(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private RelativeLayout curWindow() {
        ViewGroup content = activity().findViewById(android.R.id.content);
        View existing = content.findViewWithTag(WINDOW_TAG);
        if (existing instanceof RelativeLayout && existing.getParent() == content) {
            return (RelativeLayout) existing;
        }
        RelativeLayout layer = new RelativeLayout(activity());
        layer.setTag(WINDOW_TAG);
        content.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return layer;
    }
}
