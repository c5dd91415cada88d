/*
 * Hosts an H5 game page in a WebView and bridges it to rewarded video ads. Subclasses supply the
 * code, channel and user ids, and onCreate builds the game URL from them and loads it. Page script
 * calls the IBridge object exposed as "jriad". showRewardVideo then loads and plays an ad through
 * QbManager and reports each stage back by evaluating a named JavaScript function with a JSON
 * argument. The rewardLoading flag allows only one ad attempt at a time. onDestroy sets webView to
 * null, and every callback checks that before calling into the page.
 */
package com.mirinor.mob.h5;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mirinor.mob.QbManager;
import com.mirinor.mob.R;
import com.mirinor.mob.bean.QbData;
import com.mirinor.mob.utils.ValueUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseWebActivity extends AppCompatActivity {
    private static String TAG = "BaseWebActivity";

    public WebView webView;
    private ProgressBar progressBar;
    public ImageView imageView;

    /**
     * The ad code id handed to QbManager.loadPlayRewardVideo; it is not part of the game URL.
     */
    public abstract String getCodeId();

    /**
     * Placed in the game URL as channelId.
     */
    public abstract String getChannelId();

    /**
     * Appended after a fixed prefix to form the appUserId URL parameter.
     */
    public abstract String getAppUserId();


    public String getAppSecret() {
        return "";
    }

    /**
     * Default values for the game URL; subclasses override these to point at another app or game.
     */
    public String getAppId() {
        return "10002";
    }

    public String getGameAppId() {
        return "9";
    }

    // 校验URL是否正确
    public static boolean isUrl(String url) {
        boolean isUrl = false;
        if (!isNullOrEmpty(url)) {
            String[] protocols = {"http://", "https://"};
            for (String str : protocols) {
                if (url.startsWith(str)) {
                    isUrl = true;
                    break;
                }
            }
        }
        return isUrl;
    }

    public static boolean isNullOrEmpty(String str) {
        return null == str || str.length() == 0;
    }

    /**
     * Opens url in another app through a browsable VIEW intent. Returns true only when an activity
     * resolved and was started; a parse or start failure is logged and returns false.
     */
    public static boolean handleIntent(Context context, String url) {
        boolean handle = false;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        try {
            intent.setData(Uri.parse(url));
            if (null != intent.resolveActivity(context.getPackageManager())) {
                context.startActivity(intent);
                handle = true;
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        return handle;
    }

    /**
     * http(s) URLs are reloaded in this WebView with the request's headers plus sdkver, and other
     * schemes go to handleIntent. Every branch returns true, so the WebView never performs the
     * original navigation itself, whether or not an app took the intent.
     */
    private boolean handleUrlLoad(Context context, WebView webView, String url, Map<String, String> headers) {
        Log.d("shouldOverrideUrl", url);
        if (isUrl(url)) {
            // Copying into a new map leaves the caller's header map untouched and lets a null
            // header set work.
            Map<String, String> newHeaders = new HashMap<>();
            if (null != headers) {
                newHeaders.putAll(headers);
            }
            newHeaders.put("sdkver", "1.0.0");
            webView.loadUrl(url, newHeaders);
            return true;
        } else if (handleIntent(context, url)) {
            return true;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_base_webview);

        imageView = findViewById(R.id.a_webView_iv);
        // The image works as a close button and finishes the activity directly, bypassing WebView
        // history.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = findViewById(R.id.web_webView);
        progressBar = findViewById(R.id.web_progressbar);

        // Settings and clients are applied before loadGameUrl, so the first page load already uses
        // them.
        if (null != webView) {
            configureWebView();
            setupWebViewClients();
        }
        loadGameUrl();
    }

    private void loadGameUrl() {
        // Parameters are concatenated without URL encoding, so subclass values must already be
        // URL-safe.
        String url = "https://h5iad.sp-card.com/games/launch/"
                + "?appSecret="
                + getAppSecret()
                + "&appId="
                + getAppId()
                + "&channelId="
                + getChannelId()
                + "&appUserId="
                + "1234567" + getAppUserId()
                + "&gameAppId="
                + getGameAppId();
        webView.loadUrl(url);
    }

    private void setupWebViewClients() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Context context = view.getContext();
                // This String-only overload passes no headers, so the reload carries only sdkver.
                return handleUrlLoad(context, view, url, null);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Any exception is logged, and the navigation is still consumed by returning true.
                try {
                    Context context = view.getContext();
                    String url = String.valueOf(request.getUrl());
                    Map<String, String> headers = request.getRequestHeaders();
                    return handleUrlLoad(context, view, url, headers);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                    return true;
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (progressBar != null) {
                    // At 100 the bar hides. Any lower value shows it again and updates it, so it
                    // reappears when the next page starts loading.
                    if (newProgress == 100) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(newProgress);
                    }
                }
            }
        });
    }

    /* 网页可见 */
    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    /* 网页不可见 */
    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    /* 释放WebView */
    @Override
    protected void onDestroy() {
        // The clients are detached before destroy, and webView is nulled so callbacks still queued
        // with runOnUiThread find null and skip calling into the page.
        super.onDestroy();
        if (webView != null) {
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //点击返回键
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();//返回上个页面
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();//退出程序
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /* 配置网页 */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void configureWebView() {
        WebSettings settings = webView.getSettings();
        // The first call appends an empty string and leaves the agent unchanged. The second
        // appends the marker and version directly to the end, with no separating space.
        settings.setUserAgentString(settings.getUserAgentString() + "");
        settings.setUserAgentString(settings.getUserAgentString() + "jriad-" + "1.0.0");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Lets page audio and video start without a tap; the setter exists from API 17.
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setSupportMultipleWindows(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setDatabaseEnabled(true);
        settings.setSaveFormData(true);
        settings.setGeolocationEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // Page script can call IBridge as window.jriad, but only its @JavascriptInterface methods
        // are reachable.
        webView.addJavascriptInterface(new IBridge(), "jriad");
    }

    /**
     * Set when showRewardVideo starts an ad attempt and cleared when the ad fails or closes, or
     * when showRewardVideo throws. While it is true, further show requests only get a toast.
     */
    private boolean rewardLoading = false;

    public class IBridge {

        /**
         * The WebView calls this on its JavaScript bridge thread, not the UI thread. Any exception
         * is swallowed, so the script never sees a failure.
         */
        @JavascriptInterface
        public void loadRewardVideo(String param) {
            Log.d(TAG + "_IBridge", "loadRewardVideo: " + param);
            try {
                BaseWebActivity.this.loadRewardVideo(param);
            } catch (Exception e) {
            }
        }

        @JavascriptInterface
        public void showRewardVideo(String param) {
            Log.d(TAG + "_IBridge", "showRewardVideo: " + param);
            // If showRewardVideo throws, the catch clears rewardLoading so the busy check does not
            // block later requests.
            try {
                BaseWebActivity.this.showRewardVideo(param);
            } catch (Exception e) {
                rewardLoading = false;
            }
        }
    }

    public void loadRewardVideo(String param) {
        Map<String, Object> paramsMap = JSON.parseObject(param, Map.class);
        final int placeId = ValueUtils.getInt(paramsMap.get("placeId"));

        //不需要回调
    }

    /**
     * param must be JSON with a placeId. The placeId is only echoed back in callbacks, while the
     * ad itself uses getCodeId. Existing reward videos are destroyed before the new load. Outcomes
     * map to callbacks as follows: failure sends status 1 and errorCode 1 to both the load and
     * show callbacks; exposure sends a load success of 0,0 plus the start-show event; reward
     * verification sends a show success of 0,0; a click sends the click event.
     */
    public void showRewardVideo(String param) {
        if (rewardLoading) {
            Toast.makeText(BaseWebActivity.this, "正在加载中，请稍等片刻！", Toast.LENGTH_SHORT).show();
            return;
        }
        rewardLoading = true;
        Map<String, Object> paramsMap = JSON.parseObject(param, Map.class);
        final int placeId = ValueUtils.getInt(paramsMap.get("placeId"));
        QbManager.destroyRewardVideoAll();
        QbManager.loadPlayRewardVideo(getCodeId(), "", "", "", "", QbManager.Orientation.VIDEO_VERTICAL, this, new QbManager.RewardVideoLoadListener() {
            @Override
            public void onRewardVideoCached(QbData qbData) {

            }

            @Override
            public void onFail(String s) {
                // Failure and close are the only ends of an attempt that clear the flag; a
                // verified reward alone leaves it set until the ad closes.
                rewardLoading = false;
                loadRewardVideoCallBack(placeId, 1, 1);
                showRewardVideoCallBack(placeId, 1, 1);
            }

            @Override
            public void onExposure(String s) {
                loadRewardVideoCallBack(placeId, 0, 0);
                onRewardVideoStartShowCallBack(placeId);
            }

            @Override
            public void onRewardVerify() {
                showRewardVideoCallBack(placeId, 0, 0);
            }

            @Override
            public void onClick() {
                onRewardVideoUserClickedCallBack(placeId);
            }

            @Override
            public void onClose() {
                rewardLoading = false;
            }
        });
    }

    /**
     * Calls the page's loadRewardVideoCallBack with placeId, status and errorCode. As sent from
     * showRewardVideo, 0,0 means loaded and 1,1 means failed. The call is posted to the UI thread
     * because WebView methods must run there and callers may be on other threads.
     */
    public void loadRewardVideoCallBack(final int placeId, final int status, final int errorCode) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 页面关闭后webView已释放，不再回调
                    if (webView == null) {
                        return;
                    }
                    JSONObject args = new JSONObject();
                    // With literal names and int values, put does not throw, so this catch is not
                    // reached.
                    try {
                        args.put("placeId", placeId);
                        args.put("status", status);
                        args.put("errorCode", errorCode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String str = args.toString();
                    Log.d(TAG, "call loadRewardVideoCallBack(" + str + ")");
                    // For example, placeId 3 with status 0 and errorCode 0 evaluates
                    // loadRewardVideoCallBack({"placeId":3,"status":0,"errorCode":0}).
                    String formatStr = "javascript:loadRewardVideoCallBack(" + str + ")";
                    // The empty ValueCallback discards whatever the page function returns.
                    webView.evaluateJavascript(formatStr, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                }
            });
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Same pattern as loadRewardVideoCallBack, but targets showRewardVideoCallBack: 0,0 after
     * reward verification and 1,1 on failure.
     */
    public void showRewardVideoCallBack(final int placeId, final int status, final int errorCode) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 页面关闭后webView已释放，不再回调
                    if (webView == null) {
                        return;
                    }
                    JSONObject args = new JSONObject();
                    try {
                        args.put("placeId", placeId);
                        args.put("status", status);
                        args.put("errorCode", errorCode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String str = args.toString();
                    Log.d(TAG, "call showRewardVideoCallBack(" + str + ")");
                    String formatStr = "javascript:showRewardVideoCallBack(" + str + ")";
                    webView.evaluateJavascript(formatStr, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                }
            });
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Sends only placeId to the page's onRewardVideoUserClickedCallBack, once per ad click
     * reported by QbManager.
     */
    public void onRewardVideoUserClickedCallBack(final int placeId) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 页面关闭后webView已释放，不再回调
                    if (webView == null) {
                        return;
                    }
                    JSONObject args = new JSONObject();
                    try {
                        args.put("placeId", placeId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String str = args.toString();
                    Log.d(TAG, "call onRewardVideoUserClickedCallBack(" + str + ")");
                    String formatStr = "javascript:onRewardVideoUserClickedCallBack(" + str + ")";
                    webView.evaluateJavascript(formatStr, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                }
            });
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }


    /**
     * Sends placeId to the page's onRewardVideoStartShowCallBack on ad exposure, right after the
     * load-success callback for the same placeId.
     */
    public void onRewardVideoStartShowCallBack(final int placeId) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 页面关闭后webView已释放，不再回调
                    if (webView == null) {
                        return;
                    }
                    JSONObject args = new JSONObject();
                    try {
                        args.put("placeId", placeId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String str = args.toString();
                    Log.d(TAG, "call onRewardVideoStartShowCallBack(" + str + ")");
                    String formatStr = "javascript:onRewardVideoStartShowCallBack(" + str + ")";
                    webView.evaluateJavascript(formatStr, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                }
            });
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }
}
