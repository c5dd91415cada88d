/*
 * Holds one ad position's settings: the SDK id that serves it, its callback priority and its
 * render method.
 */
package com.mirinor.qb_lib.config;

public class PositionConfig {
    public int sdkId;
    public int callbackPriority;
    public int renderMethod;

    public PositionConfig(int sdkId, int callbackPriority, int renderMethod) {
        this.sdkId = sdkId;
        this.renderMethod = renderMethod;
        this.callbackPriority = callbackPriority;
    }
}
