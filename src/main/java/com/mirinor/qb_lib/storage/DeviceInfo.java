/*
 * Collects two device values for reporting. Both methods catch their own exceptions and return a
 * fallback, "" or 0, instead of failing.
 */
package com.mirinor.qb_lib.storage;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 上报用的设备信息：IP 与运营商
 */
public class DeviceInfo {

    /**
     * 设备的 IPv4 地址（非回环），没有时返回 ""
     */
    public static String getIp(Context context) {
        try {
            // Walks the interfaces and their addresses in enumeration order and returns the first
            // IPv4 address that is not loopback. With several networks up, the result depends on
            // that order; if none qualifies, the method falls through to "".
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }

    /**
     * SIM 卡运营商：移动 1，联通 2，电信 3，其他 0
     */
    public static int getOperator(Context context) {
        String operator = "";
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getSimOperator returns the SIM's MCC and MNC as one string. The switch maps the
            // listed codes to 1, 2 or 3, and anything else, including an empty string, to 0.
            operator = manager.getSimOperator();
        } catch (Exception e) {
            return 0;
        }
        if (operator == null) {
            return 0;
        }
        switch (operator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return 1;
            case "46001":
            case "46006":
            case "46009":
                return 2;
            case "46003":
            case "46005":
            case "46011":
                return 3;
            default:
                return 0;
        }
    }
}
