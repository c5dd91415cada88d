/*
 * Holds three request-limit state strings as plain static fields, each starting at timestamp 0 and
 * count -1.
 */
package com.mirinor.qb_lib.config;

/**
 * ZK 渠道：只读取本地保存的请求次数状态
 */
public class ZkConfig {
    // 格式: 时间戳_次数
    public static String splashLimit = "0_-1";
    public static String interactionLimit = "0_-1";
    public static String rewardVideoLimit = "0_-1";
}
