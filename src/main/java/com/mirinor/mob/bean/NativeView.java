/*
 * Pairs a loaded native ad object, untyped, with the view showing it; QbManager.nvs2 holds these.
 */
package com.mirinor.mob.bean;

import android.view.View;

/**
 * 已加载的原生广告及其展示的 View
 */
public class NativeView {
    public Object data;
    public View view;
}
