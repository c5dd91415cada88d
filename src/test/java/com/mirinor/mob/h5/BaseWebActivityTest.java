/*
 * Robolectric tests for BaseWebActivity using GamePage, a subclass that fixes the channel and user
 * ids and takes its placement from a static field. After each reward-video callback it records the
 * script last evaluated in the WebView. The tests call the page's JavaScript bridge directly and
 * check which javascript: calls reach the WebView, covering a normal play, an unknown placement, a
 * callback after destruction and back handling.
 */
package com.mirinor.mob.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.mirinor.mob.QbManager;
import com.mirinor.mob.R;
import com.mirinor.qb_lib.storage.AdPrefs;
import com.mirinor.testing.Looping;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import adserver.AdServer;
import adstub.Placeholder;

@RunWith(RobolectricTestRunner.class)
public class BaseWebActivityTest {

    public static class GamePage extends BaseWebActivity {
        /**
         * Read by getCodeId. open sets it before building the activity, because Robolectric
         * creates the activity itself and no constructor argument can pass the placement.
         */
        static String codeId = "9005";
        final List<String> scripts = new ArrayList<>();

        @Override
        public String getCodeId() {
            return codeId;
        }

        @Override
        public String getChannelId() {
            return "ch42";
        }

        @Override
        public String getAppUserId() {
            return "user77";
        }

        /**
         * Takes only the latest evaluated script after each super call, so each callback adds at
         * most one entry. Nothing is recorded while webView is null.
         */
        private void record() {
            if (webView != null) {
                scripts.add(shadowOf(webView).getLastEvaluatedJavascript());
            }
        }

        @Override
        public void loadRewardVideoCallBack(int placeId, int status, int errorCode) {
            super.loadRewardVideoCallBack(placeId, status, errorCode);
            record();
        }

        @Override
        public void showRewardVideoCallBack(int placeId, int status, int errorCode) {
            super.showRewardVideoCallBack(placeId, status, errorCode);
            record();
        }

        @Override
        public void onRewardVideoUserClickedCallBack(int placeId) {
            super.onRewardVideoUserClickedCallBack(placeId);
            record();
        }

        @Override
        public void onRewardVideoStartShowCallBack(int placeId) {
            super.onRewardVideoStartShowCallBack(placeId);
            record();
        }
    }

    /**
     * Sets the placement, builds the page, runs init with app id 1001 and returns only once all
     * four AdPrefs init flags are set.
     */
    private GamePage open(String codeId) {
        AdServer.start();
        GamePage.codeId = codeId;
        GamePage page = Robolectric.buildActivity(GamePage.class).setup().get();
        QbManager.init(page, "1001");
        Looping.until(() -> AdPrefs.isInit01(page) && AdPrefs.isInit02(page) && AdPrefs.isInit05(page) && AdPrefs.isInit06(page));
        return page;
    }

    /**
     * Fetches the object the page registered under the JavaScript name jriad, so tests call it the
     * way page script would.
     */
    private static BaseWebActivity.IBridge bridge(GamePage page) {
        return (BaseWebActivity.IBridge) shadowOf(page.webView).getJavascriptInterface("jriad");
    }

    /**
     * Evaluated scripts carry a javascript: prefix. It is added here so the tests write only the
     * call itself.
     */
    private static boolean has(List<String> scripts, String script) {
        return scripts.contains("javascript:" + script);
    }

    private static TextView adBlock(View view) {
        if (view instanceof TextView && "AD".contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = adBlock(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void bridgePlaysRewardVideoAndCallsThePageBack() {
        GamePage page = open("9005");
        String url = shadowOf(page.webView).getLastLoadedUrl();
        // The loaded URL must carry GamePage's channel id and user id, and the WebView must not
        // allow mixed content.
        assertTrue(url, url.contains("channelId=ch42") && url.contains("user77"));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.webView.getSettings().getMixedContentMode());

        bridge(page).showRewardVideo("{\"placeId\":7}");
        bridge(page).showRewardVideo("{\"placeId\":7}");
        // A second showRewardVideo right after the first must produce the still-loading toast.
        assertEquals("正在加载中，请稍等片刻！", ShadowToast.getTextOfLatestToast());

        // The wait advances 100 ms per poll until the start-of-show callback appears. By then a
        // load callback with status 0 and errorCode 0 must also have reached the page.
        Looping.until(() -> {
            Looping.advance(100);
            return has(page.scripts, "onRewardVideoStartShowCallBack({\"placeId\":7})");
        });
        assertTrue(page.scripts.toString(),
                has(page.scripts, "loadRewardVideoCallBack({\"placeId\":7,\"status\":0,\"errorCode\":0})"));
        adBlock(page.findViewById(android.R.id.content)).performClick();
        assertTrue(has(page.scripts, "onRewardVideoUserClickedCallBack({\"placeId\":7})"));
        // Clicking the AD text must send the click callback. After the play time plus 500 ms, the
        // show callback must report status 0 and errorCode 0.
        Looping.advance(Placeholder.PLAY_MILLIS + 500);
        assertTrue(page.scripts.toString(),
                has(page.scripts, "showRewardVideoCallBack({\"placeId\":7,\"status\":0,\"errorCode\":0})"));
    }

    @Test
    public void adCallbackFromAnSdkThreadAfterThePageIsDestroyedIsDropped() throws InterruptedException {
        ActivityController<GamePage> controller = Robolectric.buildActivity(GamePage.class).setup();
        GamePage page = controller.get();
        // The page is destroyed first. Then showRewardVideoCallBack is fired from a separate
        // thread, and even after 100 ms of looper time no script may have been recorded.
        controller.pause().stop().destroy();
        Thread sdkThread = new Thread(() -> page.showRewardVideoCallBack(7, 0, 0));
        sdkThread.start();
        sdkThread.join();
        Looping.advance(100);
        assertTrue(page.scripts.isEmpty());
    }

    @Test
    public void unknownCodeIdReportsStatusOneToThePage() {
        GamePage page = open("9999");
        bridge(page).showRewardVideo("{\"placeId\":7}");
        // Placement 9999 fails, so both the load and the show callbacks must report status 1 and
        // errorCode 1.
        Looping.until(() -> has(page.scripts, "showRewardVideoCallBack({\"placeId\":7,\"status\":1,\"errorCode\":1})"));
        assertTrue(has(page.scripts, "loadRewardVideoCallBack({\"placeId\":7,\"status\":1,\"errorCode\":1})"));
    }

    @Test
    public void backGoesBackInThePageFirstAndCloseButtonFinishes() {
        GamePage page = Robolectric.buildActivity(GamePage.class).setup().get();
        shadowOf(page.webView).setCanGoBack(true);
        // When the WebView has history, back is consumed and goes back once without finishing the
        // page. The a_webView_iv close image is what finishes the activity.
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(page.webView).getGoBackInvocations());
        assertFalse(page.isFinishing());

        page.findViewById(R.id.a_webView_iv).performClick();
        assertTrue(page.isFinishing());
    }
}
