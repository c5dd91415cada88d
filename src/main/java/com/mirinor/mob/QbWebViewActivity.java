/*
 * Shows a fixed privacy page in a full-screen WebView with a progress bar. setupWebView applies
 * the settings and installs two static client classes that reach the activity through weak
 * references, so the WebView callbacks do not hold the activity strongly. The back key walks the
 * WebView history first and only then closes the activity.
 */
package com.mirinor.mob;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.lang.ref.WeakReference;

public class QbWebViewActivity extends AppCompatActivity {
    private WebView webView;
    private ProgressBar progressBar;

    /**
     * Gates the history step in onBackPressed. Both assignments in this class set it to true, the
     * second one on each in-page navigation.
     */
    private boolean backEnabled = true;


    private static class MyWebChromeClient extends WebChromeClient {
        private final WeakReference<QbWebViewActivity> activityRef;

        MyWebChromeClient(QbWebViewActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // newProgress runs from 0 to 100, which matches the ProgressBar's default max.
            activityRef.get().progressBar.setProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {

        }
    }

    private static class MyWebViewClient extends WebViewClient{
        private final WeakReference<QbWebViewActivity> activityRef;

        MyWebViewClient(QbWebViewActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            QbWebViewActivity activity = activityRef.get();
            activity.backEnabled = true;
            if (url.startsWith("http:") || url.startsWith("https:")) {
                view.loadUrl(url);
                return true;
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            QbWebViewActivity activity = activityRef.get();
            // The bar is shown in onPageStarted and hidden here, so it is visible only while a
            // page loads.
            activity.progressBar.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            QbWebViewActivity activity = activityRef.get();
            super.onPageStarted(view, url, favicon);
            activity.progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * The page then stays unloaded, and this class shows no error page of its own.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            //证书错误时取消加载
            handler.cancel();
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void setupWebView() {
        progressBar = findViewById(R.id.a_webview_progressBar);
        webView = findViewById(R.id.a_webview_webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);                            // 允许js交互
        settings.setUseWideViewPort(true);                              // 页面自适应屏幕
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);                                  //支持缩放
        settings.setBuiltInZoomControls(true);                          //设置内置的缩放控件,隐藏缩放控件
        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccess(true);                              //可以读取文件缓存（manifest生效）
        settings.setJavaScriptCanOpenWindowsAutomatically(true);        //支持通过JS打开新窗口
        settings.setLoadsImagesAutomatically(true);                     //支持自动加载图片
        // Each visit fetches from the network instead of reusing cached responses.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);        //缓存模式
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(false);
        settings.setSaveFormData(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21, where this setter exists, http subresources are blocked on https pages.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webView.setWebViewClient(new MyWebViewClient(this));
        webView.setWebChromeClient(new MyWebChromeClient(this));
        webView.loadUrl("https://www.sdk-vendor.example/PrivacyLink");
    }

    @Override
    public void onBackPressed() {
        // Back goes to the previous page only when history exists and backEnabled is set;
        // otherwise the activity closes.
        if (webView.canGoBack() && backEnabled) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉窗口标题
        getSupportActionBar().hide();//去除最上方栏
        setContentView(R.layout.activity_webview);
        setupWebView();
    }
}
