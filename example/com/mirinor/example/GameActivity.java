/*
 * Supplies the game page that ExampleHost.game starts: code, channel and user ids come from the
 * intent extras that command set. Each of the four reward video callbacks is first handled by
 * BaseWebActivity, then the last script the page's WebView evaluated is printed through
 * ExampleHost.print, so settle sees it as activity.
 */
package com.mirinor.example;

import static org.robolectric.Shadows.shadowOf;

import com.mirinor.mob.h5.BaseWebActivity;

/** The app's part of the H5 game page: a short BaseWebActivity that prints each script it evaluates. */
public class GameActivity extends BaseWebActivity {

    @Override
    public String getCodeId() {
        // ExampleHost.game always sets this extra, with "" when its JSON lacks the key.
        return getIntent().getStringExtra("codeId");
    }

    @Override
    public String getChannelId() {
        return getIntent().getStringExtra("channelId");
    }

    @Override
    public String getAppUserId() {
        return getIntent().getStringExtra("appUserId");
    }

    @Override
    public void loadRewardVideoCallBack(int placeId, int status, int errorCode) {
        // The base class runs first, so any script it evaluates is the one printed.
        super.loadRewardVideoCallBack(placeId, status, errorCode);
        printScript();
    }

    @Override
    public void showRewardVideoCallBack(int placeId, int status, int errorCode) {
        super.showRewardVideoCallBack(placeId, status, errorCode);
        printScript();
    }

    @Override
    public void onRewardVideoUserClickedCallBack(int placeId) {
        super.onRewardVideoUserClickedCallBack(placeId);
        printScript();
    }

    @Override
    public void onRewardVideoStartShowCallBack(int placeId) {
        super.onRewardVideoStartShowCallBack(placeId);
        printScript();
    }

    private void printScript() {
        // Robolectric records the last JavaScript passed to the WebView, which reads that back
        // rather than running it.
        ExampleHost.print("script -> " + shadowOf(webView).getLastEvaluatedJavascript());
    }
}
