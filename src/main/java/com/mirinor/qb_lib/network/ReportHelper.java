/*
 * Builds analytics and reward reports, serializes each one to JSON with fastjson, encrypts it with
 * CryptoUtils and hands it to HttpHelper for sending. reportAction combines the caller's fields
 * with the local time, IP, operator, stored OAID, device model and OS version, then sends through
 * postUpload, which adds the {"data": ...} wrapper. reportReward signs its fields, encrypts them,
 * wraps them itself and sends through postReward. Both pass callbacks with empty bodies, so the
 * outcome of a send is discarded.
 */
package com.mirinor.qb_lib.network;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.mirinor.mob.utils.ValueUtils;
import com.mirinor.qb_lib.storage.AdPrefs;
import com.mirinor.qb_lib.storage.CryptoUtils;
import com.mirinor.qb_lib.storage.DeviceInfo;
import com.mirinor.qb_lib.storage.SignUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ReportHelper {

    /**
     * strActionList must be non-null and comma-separated. For example, "1,3" becomes the list [1,
     * 3] through ValueUtils.getInt.
     */
    public static void reportAction(Context context, String positionId,Integer sdkId,String strActionList,String errorNum,String orderNo,String eventType) {

        Map<String,Object> params = new HashMap<>();

        // The timestamp uses the device's default locale and time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String time = simpleDateFormat.format(new Date());

        String ip = DeviceInfo.getIp(context);
        int operator = DeviceInfo.getOperator(context);
        // The stored OAID is sent under the key "imei".
        String imei = AdPrefs.getOaid(context);

        List<Integer> actionList = new ArrayList<>();
        String[] strings = strActionList.split(",");
        for (String s : strings) {
            actionList.add(ValueUtils.getInt(s));
        }

        params.put("time",time);
        params.put("positionId",positionId);
        params.put("sdkId",sdkId);
        params.put("os",1);
        params.put("actionList",actionList);
        params.put("ip",ip);
        params.put("operator",operator);
        params.put("imei",imei);
        params.put("errorNum",errorNum);
        params.put("orderNo",orderNo);

        String model = Build.BRAND + " " + Build.MODEL;
        String version = "Android"+ Build.VERSION.RELEASE;
        params.put("model",model);
        params.put("version",version);

        // extra is a non-empty constant, so the version is always appended. For example, eventType
        // "show" becomes the remark "show,v1.07.17".
        String extra = "1.07.17";
        if (!TextUtils.isEmpty(extra)){
            eventType+=",v" + extra;
        }

        params.put("remark",eventType);

        String s = JSON.toJSONString(params);
        Log.d("QbRequest",s);
        // The encrypted text replaces the plaintext JSON. Both forms are logged.
        s = CryptoUtils.encrypt(s);
        Log.d("QbRequest",s);

        HttpHelper.postUpload(context, new ResultCallback() {
            @Override
            public void onResponse(Map<String, Object> map) {

            }

            @Override
            public void onFailure(String error) {

            }
        }, "/dataActions/upload/v1" , s);
    }

    /**
     * Nothing is sent when userKey is null or empty.
     */
    public static void reportReward(Context context, String positionId, String userKey, String orderNo, String extraData){

        if(TextUtils.isEmpty(userKey)){
            return;
        }

        Map<String,Object> params = new HashMap<>();

        params.put("positionId",positionId);
        params.put("userKey",userKey);
        params.put("reward",true);
        params.put("orderNo",orderNo);
        params.put("extraData",extraData);

        // 根据 positionId + userKey + orderNo + 密钥 计算sign
        params.put("sign",SignUtils.sign(positionId + userKey + orderNo + "YOUR_SIGN_KEY"));

        String jsonAll = JSON.toJSONString(params);

        jsonAll = CryptoUtils.encrypt(jsonAll);

        // The wrapping is done by hand here because postReward sends its body unchanged, unlike
        // postUpload.
        Map<String,Object> dataParams = new HashMap<>();

        dataParams.put("data",jsonAll);

        HttpHelper.postReward(context, new ResultCallback() {
            @Override
            public void onResponse(Map<String, Object> map) {

            }

            @Override
            public void onFailure(String error) {

            }
        }, "/callbacks/v4/reward" , JSON.toJSONString(dataParams));
    }
}
