/*
 * Wraps a loaded ad as an untyped object, passed from onRewardVideoCached to playRewardVideo.
 */
package com.mirinor.mob.bean;

/**
 * 已加载的广告对象
 */
public class QbData {
    public Object data;
}
