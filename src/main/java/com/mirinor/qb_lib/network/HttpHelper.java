/*
 * Sends HTTP requests to an ad server with OkHttp and delivers each outcome to a ResultCallback on
 * the Android main thread. One static OkHttpClient is created lazily, either by init or by any
 * request method, and a static main-looper Handler posts every callback. Each request method
 * builds its base URL the same way: it uses the test host only when the app's package matches the
 * demo package and testMode is set, and otherwise uses the qb.host system property, which defaults
 * to app.adserver.example. get and postUpload read the body, reject HTML, parse the JSON into a
 * map and report success only for a 2xx status with a parsed map. postReward ignores the body.
 */
package com.mirinor.qb_lib.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.mirinor.mob.utils.AppUtils;
import com.mirinor.mob.utils.ValueUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpHelper {

    /**
     * Shared by all three request methods. It stays null until init or the first request creates
     * it.
     */
    private static OkHttpClient httpClient;
    /**
     * Created at class load and bound to the main looper, so callbacks reach callers on the UI
     * thread and not on OkHttp's worker thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    // 是否调试模式，默认为非调试模式
    private static boolean testMode = false;

    /**
     * The context is unused. Calling init is optional, because every request method makes the same
     * null check first.
     */
    public static void init(Context context){

        // 单例
        if (httpClient == null){
            httpClient = new OkHttpClient();
        }
    }

    public static void get(Context context,final ResultCallback callback, String url){

        if (httpClient == null){
            httpClient = new OkHttpClient();
        }

        String baseUrl;

        // testMode starts false, so the else branch is taken unless testMode is changed.
        if("com.example.demo.test".equals(AppUtils.getPackageName(context))&&HttpHelper.testMode){
            baseUrl = "http://test.adserver.example:8084";
        }else{
            baseUrl = "http://" + System.getProperty("qb.host", "app.adserver.example") + ":8084";
        }

        Request request = new Request.Builder().url(baseUrl + url).build();

        // enqueue runs the call asynchronously, so this method returns before any callback fires.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {

                // The exception's message is forwarded as-is to the caller's onFailure.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("Network_get", "onFailure_" + e.getMessage());
                        callback.onFailure(e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {

                Log.e("Network_get", "onResponse_0");

                // string() reads the whole body into memory. It can be read only once per
                // response.
                String body = response.body().string();

                Log.e("Network_get", "onResponse_1");

                // 如果说，返回值是html，就不解析了
                if (body.contains("<html")){
                    Log.e("Network_get", "onResponse_return");
                    // fail posts the failure to the main thread. The return stops the HTML from
                    // being parsed as JSON.
                    fail(callback, "请求异常");
                    return;
                }

                Log.e("Network_get", "onResponse_2_body="+body);

                // A null result here means the body was not valid JSON.
                final Map<String, Object> map = parse(body);

                Log.e("Network_get", "onResponse_3");

                // Both conditions must hold. A 2xx reply with a non-JSON body fails, and so does
                // an error status with a JSON body.
                if (response.isSuccessful() && map != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("Network_get", "onResponse_isSuccessful=true");
                            callback.onResponse(map);
                        }
                    });
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("Network_get", "onResponse_isSuccessful=false");
                            // map is null-checked before the lookup because parse may have
                            // returned null.
                            String message = ValueUtils.getString(map == null ? null : map.get("message"));
                            Log.e("Network_get", "onFailure_response.isSuccessful()=false_请求异常，message="+message);
                            callback.onFailure("请求异常，message="+message);
                        }
                    });
                }
            }
        });
    }

    /**
     * json is sent unchanged as the request body. ReportHelper.reportReward does its own {"data":
     * ...} wrapping before calling this.
     */
    public static void postReward(Context context,final ResultCallback callback, String url,String json){

        if (httpClient == null){
            httpClient = new OkHttpClient();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);

        String baseUrl;
        if("com.example.demo.test".equals(AppUtils.getPackageName(context))&&HttpHelper.testMode){
            baseUrl = "http://test.adserver.example:8084";
        }else{
            baseUrl = "http://" + System.getProperty("qb.host", "app.adserver.example") + ":8084";
        }

        Request request = new Request.Builder().url(baseUrl + url).post(requestBody).build();

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("Network_postReward", "onFailure_" + e.getMessage());
                        callback.onFailure(e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {

                // The body is never read, so the response is closed at once to release the
                // connection. isSuccessful only checks the status code, so it still works after
                // close.
                response.close();
                if (response.isSuccessful()) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // On success the callback receives null, so callers of postReward must
                            // not dereference the map.
                            callback.onResponse(null);
                        }
                    });
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("Network_postReward", "onFailure_response.isSuccessful()=false_请求异常");
                            callback.onFailure("请求异常");
                        }
                    });
                }
            }
        });
    }

    /**
     * The data string is wrapped as {"data": data} before sending. Callers pass the already
     * encrypted payload.
     */
    public static void postUpload(Context context,final ResultCallback callback, String url,String data){

        if (httpClient == null){
            httpClient = new OkHttpClient();
        }

        Map<String, Object> map = new HashMap<>();
        map.put("data", data);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSON.toJSONString(map));

        String baseUrl;
        if("com.example.demo.test".equals(AppUtils.getPackageName(context))&&HttpHelper.testMode){
            // Uploads go to port 8088, while get and postReward use 8084.
            baseUrl = "http://test.adserver.example:8088";
        }else{
            baseUrl = "http://" + System.getProperty("qb.host", "app.adserver.example") + ":8088";
        }

        Request request = new Request.Builder().url(baseUrl + url).post(requestBody).build();

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("Network_postUpload", "onFailure_" + e.getMessage());
                        callback.onFailure(e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {

                Log.e("Network_postUpload", "onResponse_0");

                // Same read, HTML check and parse sequence as in get.
                String body = response.body().string();

                Log.e("Network_postUpload", "onResponse_1");

                // 如果说，返回值是html，就不解析了
                if (body.contains("<html")){
                    Log.e("Network_postUpload", "onResponse_return");
                    fail(callback, "请求异常");
                    return;
                }
                Log.e("Network_postUpload", "onResponse_2_body="+body);

                final Map<String, Object> result = parse(body);

                Log.e("Network_postUpload", "onResponse_3");

                // Unlike get, the failure message here does not include the server's message
                // field.
                if (response.isSuccessful() && result != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("Network_postUpload", "onResponse_isSuccessful=true");
                            callback.onResponse(result);
                        }
                    });
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("Network_postUpload", "onFailure_response.isSuccessful()=false_请求异常");
                            callback.onFailure("请求异常");
                        }
                    });
                }
            }
        });
    }

    // 返回值不是JSON时为null
    private static Map<String, Object> parse(String body) {
        // Parsing errors are thrown as runtime exceptions. Catching them turns any non-JSON body
        // into null for the callers' checks.
        try {
            return JSON.parseObject(body, Map.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    // 在主线程回调失败
    private static void fail(final ResultCallback callback, final String message) {
        // Used by the HTML branches, which run on OkHttp's thread, so the failure still reaches
        // the caller on the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(message);
            }
        });
    }
}
