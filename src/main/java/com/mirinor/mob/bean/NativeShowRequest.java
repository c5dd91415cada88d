/*
 * Holds the fields used to report a native ad; ExampleHost reads sdkId from it and passes it back
 * to showNativeAd unchanged.
 */
package com.mirinor.mob.bean;

import java.util.Date;

/**
 * 展示原生广告时上报所需的请求信息
 */
public class NativeShowRequest {
    public int sdkId;
    public String myCodeId;
    public String orderNo;
    public String time;
    public Date date;
}
