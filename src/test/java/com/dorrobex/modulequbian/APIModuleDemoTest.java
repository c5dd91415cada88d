/*
 * Robolectric tests that call APIModuleDemo's jsmethod_ entry points the way a web page would,
 * against a local AdServer started before each test that answers requests and records reports.
 * Each call gets a UZModuleContext whose callback appends the returned JSON to answers. Most tests
 * then wait with Looping.until for a tag and compare the order of "tag" values. As the clicks here
 * show, 1 follows display, 2 follows a click on the AD text, 0 follows close, 3 appears between
 * them in reward playback, and -1 marks a failure. Helper methods at the end find ad containers
 * and text views in the activity's content view.
 */
package com.dorrobex.modulequbian;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.mirinor.mob.QbManager;
import com.mirinor.mob.QbWebViewActivity;
import com.mirinor.mob.R;
import com.mirinor.mob.bean.NativeShowRequest;
import com.mirinor.qb_lib.QbManagerHolder;
import com.mirinor.qb_lib.config.CsjConfig;
import com.mirinor.qb_lib.config.ChannelSixConfig;
import com.mirinor.qb_lib.config.GdtConfig;
import com.mirinor.qb_lib.config.KsConfig;
import com.mirinor.qb_lib.storage.AdPrefs;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.mirinor.testing.Looping;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class APIModuleDemoTest {

    private final List<JSONObject> answers = new ArrayList<>();
    private Activity activity;
    private APIModuleDemo module;

    /**
     * Each test gets a fresh activity and module. Building the module on that activity produces
     * the permission request that creatingTheModuleAsksForTheMissingPermissions checks.
     */
    @Before
    public void setUp() {
        AdServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        module = new APIModuleDemo(new UZWebView(activity));
    }

    /**
     * The class runs under xxhdpi, density 3. So 10 dp gives 30 px, and 31 px, which is about
     * 10.33 dp, must come back as 10.
     */
    @Test
    public void dp2pxAndPx2dpUseTheScreenDensity() throws JSONException {
        module.jsmethod_dp2px(ctx("{\"dp\":10}"));
        module.jsmethod_px2dp(ctx("{\"px\":31}"));
        assertEquals(30, answers.get(0).getInt("px"));
        assertEquals(10, answers.get(1).getInt("dp"));
    }

    /**
     * The app ids are cleared first, so the assertion shows that init filled all four from the
     * server's answer.
     */
    @Test
    public void initTakesTheChannelIdsStartsTheSdksAndToastsAnUnknownApp() throws JSONException {
        CsjConfig.appId = GdtConfig.appId = KsConfig.appId = ChannelSixConfig.appId = "";
        TTAdSdk.init(activity, null);
        init();
        assertEquals(Arrays.asList("5123456", "1110123456", "512300001", "1110654321"),
                Arrays.asList(CsjConfig.appId, GdtConfig.appId, KsConfig.appId, ChannelSixConfig.appId));
        // Reports are cleared after init, so the wait below only matches a report from the
        // reward-video request: position 9005, sdkId 1 and an empty errorNum.
        AdServer.start().reports().clear();
        module.jsmethod_qb_rewardvideo(ctx("{\"codeId\":\"9005\"}"));
        Looping.until(() -> report("9005", 1, false));

        // A second init with appId 4242, which this test treats as unknown, must end in a toast
        // that contains that id.
        module.jsmethod_qb_init(ctx("{\"appId\":\"4242\"}"));
        Looping.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("4242"));
    }

    @Test
    public void consentDialogOpensThePrivacyPageAndItsAgreeButtonRunsInit() throws Exception {
        module.jsmethod_qb_init2Activity(ctx("{\"appId\":\"1001\",\"name\":\"Demo App\"}"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        assertTrue(dialog.isShowing());
        assertNotNull(findText(root, "Demo App", false));

        // The earlier match used exact=false, so the app name may sit inside longer text. Here
        // exact=true needs the whole text to equal 隐私政策, and clicking it must start
        // QbWebViewActivity.
        findText(root, "隐私政策", true).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(QbWebViewActivity.class.getName(), started.getComponent().getClassName());
        QbWebViewActivity page = Robolectric.buildActivity(QbWebViewActivity.class, started).setup().get();
        WebView web = page.findViewById(R.id.a_webview_webView);
        // The privacy page must load an https URL with mixed content disallowed, and back must
        // finish it.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https:"));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        page.onBackPressed();
        assertTrue(page.isFinishing());

        // an init's answer from the local server would be stored well within this second
        for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            Looping.advance(20);
            assertFalse(AdPrefs.isInit01(activity));
        }
        // Only after the 同意 click may init run. The dialog must close, and awaitInit waits for the
        // same four AdPrefs flags that init() waits for.
        findText(root, "同意", true).performClick();
        assertFalse(dialog.isShowing());
        awaitInit();
    }

    @Test
    public void withoutDirectDownloadAComQqEAdAsksBeforeItsClick() throws JSONException {
        init();
        AdPrefs.setInit01(activity, false);
        module.jsmethod_qb_setDirectDownload(ctx("{\"isDirectDownload\":false}"));
        // The finally block turns direct download back on, even when an assertion fails.
        try {
            module.jsmethod_qb_interaction(ctx("{\"codeId\":\"9002\"}"));
            Looping.until(() -> tags(answers).contains(1));
            // Clicking the ad's AD text must open the confirmation dialog built by
            // DownloadConfig's listener, with its download question as the message.
            findText(activity.findViewById(android.R.id.content), "AD", true).performClick();
            AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
            assertNotNull(confirm);
            assertEquals("是否下载该应用？", shadowOf(confirm).getMessage().toString());
        } finally {
            module.jsmethod_qb_setDirectDownload(ctx("{\"isDirectDownload\":true}"));
        }
    }

    @Test
    public void splashAnswersIdExposureClickAndDismissAndIsNotTimedOutOnceLoaded() throws JSONException {
        init();
        module.jsmethod_qb_splash(ctx("{\"codeId\":\"9001\"}"));
        // The first answer carries a 32-hex-digit id and comes before any tag.
        assertTrue(answers.get(0).getString("id").matches("[0-9a-f]{32}"));
        Looping.until(() -> tags(answers).contains(1));
        findText(containers().get(0), "AD", true).performClick();
        // The click and then 5 s give 1, 2, 0. Another 8 s brings the total to 13 s, past the 12 s
        // timeout, yet no extra -1 may appear once the splash has loaded.
        Looping.advance(5000);
        assertEquals(Arrays.asList(1, 2, 0), tags(answers));
        Looping.advance(8000);
        assertEquals(Arrays.asList(1, 2, 0), tags(answers));
    }

    @Test
    public void failedSplashLeavesTheWindowOnceAndASplashNotAnsweredIn12sTimesOut() throws Exception {
        // Unknown placement 9999: the splash container is added at once and must be gone after the
        // -1 answer. Twelve seconds later -1 must still be the only tag, so a failed splash does
        // not also time out.
        module.jsmethod_qb_splash(ctx("{\"codeId\":\"9999\"}"));
        assertEquals(1, containers().size());
        Looping.until(() -> tags(answers).contains(-1));
        assertTrue(containers().isEmpty());
        Looping.advance(12000);
        assertEquals(Arrays.asList(-1), tags(answers));

        // a server that takes the request and never answers
        try (ServerSocket silent = new ServerSocket(8084, 1, InetAddress.getByName("127.0.0.2"))) {
            System.setProperty("qb.host", "127.0.0.2");
            module.jsmethod_qb_splash(ctx("{\"codeId\":\"9001\"}"));
            Looping.advance(12000);
        } finally {
            System.setProperty("qb.host", "127.0.0.1");
        }
        // After 12 s of advanced time against the silent socket, the last answer must be -1 with a
        // msg containing 请求超时.
        JSONObject last = answers.get(answers.size() - 1);
        assertEquals(-1, last.getInt("tag"));
        assertTrue(last.getString("msg").contains("请求超时"));
    }

    @Test
    public void interactionAnswersExposureThenCloseAfterPlaying() throws JSONException {
        init();
        module.jsmethod_qb_interaction(ctx("{\"codeId\":\"9002\"}"));
        Looping.until(() -> tags(answers).contains(1));
        // Without any click, the interaction ad answers 1 on display and 0 after 3 s of advanced
        // time.
        Looping.advance(3000);
        assertEquals(Arrays.asList(1, 0), tags(answers));
    }

    @Test
    public void bannerAnswersIdExposureClickAndCloseRemovesIt() throws JSONException {
        init();
        module.jsmethod_qb_banner(ctx("{\"codeId\":\"9003\"}"));
        assertTrue(answers.get(0).has("id"));
        Looping.until(() -> tags(answers).contains(1));
        View container = containers().get(0);
        findText(container, "AD", true).performClick();
        // The × text inside the banner's container is its close control. Clicking it adds 0 after
        // the click's 2 and removes the container from the content view.
        findText(container, "×", true).performClick();
        assertEquals(Arrays.asList(1, 2, 0), tags(answers));
        assertTrue(containers().isEmpty());
    }

    @Test
    public void nativeFeedHasAHiddenOverlayThatSetVisibilityShowsForTheInterval() throws JSONException {
        init();
        module.jsmethod_qb_native(ctx("{\"codeId\":\"9004\"}"));
        assertTrue(answers.get(0).has("id"));
        Looping.until(() -> tags(answers).contains(1));
        findText(containers().get(0), "AD", true).performClick();
        assertEquals(Arrays.asList(1, 2), tags(answers));

        // A native feed adds two containers, the ad and an overlay. The overlay starts INVISIBLE;
        // setVisibility with interval 300 shows it, and after 300 ms it is hidden again.
        View overlay = containers().get(1);
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        module.jsmethod_qb_setVisibility(ctx("{\"interval\":300}"));
        assertEquals(View.VISIBLE, overlay.getVisibility());
        Looping.advance(300);
        assertEquals(View.INVISIBLE, overlay.getVisibility());
    }

    @Test
    public void cachedRewardVideoPlaysAndItsRewardReachesTheServer() throws JSONException {
        init();
        // With userId u1 the answers must be 1, 3, 0, and the first answer's orderNo must be
        // non-empty. The server must then record a /callbacks/v4/reward report with user key u1
        // and that same order number.
        module.jsmethod_qb_rewardvideo(ctx("{\"codeId\":\"9005\",\"userId\":\"u1\"}"));
        Looping.until(() -> tags(answers).contains(1));
        Looping.advance(3000);
        assertEquals(Arrays.asList(1, 3, 0), tags(answers));
        String orderNo = answers.get(0).getString("orderNo");
        assertFalse(orderNo.isEmpty());
        Looping.until(() -> AdServer.start().reports().stream().anyMatch(r -> "/callbacks/v4/reward".equals(r.get("path"))
                && "u1".equals(r.get("userKey")) && orderNo.equals(r.get("orderNo"))));
    }

    @Test
    public void playNowRewardVideoPlaysOnceLoaded() throws JSONException {
        init();
        // playNow loads and plays in one call. Each poll advances 100 ms while waiting for the
        // display tag, and the same 1, 3, 0 sequence with a non-empty orderNo is expected.
        module.jsmethod_qb_rewardvideo_playNow(ctx("{\"codeId\":\"9005\"}"));
        Looping.until(() -> {
            Looping.advance(100);
            return tags(answers).contains(1);
        });
        Looping.advance(3000);
        assertEquals(Arrays.asList(1, 3, 0), tags(answers));
        assertFalse(answers.get(0).getString("orderNo").isEmpty());
    }

    @Test
    public void expressDrawFeedAnswersIdRenderAndClick() throws JSONException {
        init();
        module.jsmethod_qb_expressdrawfeed(ctx("{\"codeId\":\"9006\"}"));
        assertTrue(answers.get(0).has("id"));
        Looping.until(() -> tags(answers).contains(1));
        // Clicking the draw feed's AD text must add tag 2 after its display tag 1.
        findText(containers().get(0), "AD", true).performClick();
        assertEquals(Arrays.asList(1, 2), tags(answers));
    }

    @Test
    public void moveAndRemoveViewsById() throws JSONException {
        init();
        module.jsmethod_qb_native(ctx("{\"codeId\":\"9004\"}"));
        String id = answers.get(0).getString("id");
        Looping.until(() -> tags(answers).contains(1));
        List<View> nativeViews = containers();
        // Moving by x 10 and y 20 under density 3 must set every native container's margins to 30
        // and 60 px.
        module.jsmethod_qb_moveViewById(ctx("{\"id\":\"" + id + "\",\"x\":10,\"y\":20}"));
        for (View view : nativeViews) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            assertEquals(30, params.leftMargin);
            assertEquals(60, params.topMargin);
        }

        // Five times over: a banner becomes the third container. removeViewById with no id must
        // detach that banner and leave exactly the two native containers. Then removing by the
        // native id clears them both.
        for (int i = 0; i < 5; i++) {
            module.jsmethod_qb_banner(ctx("{\"codeId\":\"9003\"}"));
            View banner = containers().get(2);
            module.jsmethod_qb_removeViewById(ctx("{}"));
            assertNull(banner.getParent());
            assertEquals(nativeViews, containers());
        }
        module.jsmethod_qb_removeViewById(ctx("{\"id\":\"" + id + "\"}"));
        assertTrue(containers().isEmpty());
    }

    @Test
    public void destroyCallsReleaseTheLoadedAds() throws JSONException {
        init();
        // nvs2 is emptied first, so the check after destroyAll only passes if destroyAll cleared
        // the 9007 item added here.
        QbManager.nvs2.clear();
        module.jsmethod_qb_native(ctx("{\"codeId\":\"9004\"}"));
        module.jsmethod_qb_banner(ctx("{\"codeId\":\"9003\"}"));
        QbManagerHolder.loadNative("9007", "", "", 1, activity, new QbManager.INativeLoadListener() {
            @Override
            public void onLoad(List<NativeUnifiedADData> list, NativeShowRequest request) {
            }

            @Override
            public void onFail(String msg) {
            }
        });
        // Waits for two tag answers, one each from the feed and the banner, and for the native
        // load through QbManagerHolder to add to nvs2.
        Looping.until(() -> tags(answers).size() == 2 && !QbManager.nvs2.isEmpty());
        List<View> views = containers();

        // destroyFeedAll must clear the AD text from the native ad's view, while the banner in
        // views.get(2) keeps its AD text. After that, setVisibility with no interval leaves the
        // overlay INVISIBLE.
        module.jsmethod_qb_destroyFeedAll(ctx("{}"));
        assertNull(findText(views.get(0), "AD", true));
        module.jsmethod_qb_setVisibility(ctx("{}"));
        assertEquals(View.INVISIBLE, views.get(1).getVisibility());
        assertNotNull(findText(views.get(2), "AD", true));

        // destroyAll must then clear the banner's AD text and empty nvs2.
        module.jsmethod_qb_destroyAll(ctx("{}"));
        assertNull(findText(views.get(2), "AD", true));
        assertTrue(QbManager.nvs2.isEmpty());
    }

    @Test
    public void creatingTheModuleAsksForTheMissingPermissions() {
        // The module from setUp asked for all five permissions in this order. After two are
        // granted, a new module asks only for the remaining three, in the same relative order.
        assertEquals(Arrays.asList(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE,
                ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        shadowOf(activity.getApplication()).grantPermissions(READ_PHONE_STATE, ACCESS_FINE_LOCATION);
        new APIModuleDemo(new UZWebView(activity));
        assertEquals(Arrays.asList(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, ACCESS_COARSE_LOCATION),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
    }

    private UZModuleContext ctx(String json) throws JSONException {
        // Every result the module sends through this context is appended to answers; the
        // callback's second argument is ignored.
        return new UZModuleContext(new JSONObject(json), (ret, last) -> answers.add(ret));
    }

    private void init() throws JSONException {
        module.jsmethod_qb_init(ctx("{\"appId\":\"1001\"}"));
        awaitInit();
    }

    /**
     * Init counts as done only when AdPrefs flags 01, 02, 05 and 06 are all set.
     */
    private void awaitInit() {
        Looping.until(() -> AdPrefs.isInit01(activity) && AdPrefs.isInit02(activity)
                && AdPrefs.isInit05(activity) && AdPrefs.isInit06(activity));
    }

    /**
     * Answers without a tag, such as the first answer carrying an id, are skipped, so the
     * sequences hold event tags only.
     */
    private static List<Integer> tags(List<JSONObject> list) {
        List<Integer> tags = new ArrayList<>();
        for (JSONObject answer : list) {
            if (answer.has("tag")) {
                tags.add(answer.optInt("tag"));
            }
        }
        return tags;
    }

    /**
     * Matches by positionId and sdkId, both compared as strings. error true needs a non-empty
     * errorNum and false an empty one. A missing errorNum becomes "null" through String.valueOf
     * and so counts as non-empty.
     */
    private static boolean report(String positionId, int sdkId, boolean error) {
        for (Map<String, Object> r : AdServer.start().reports()) {
            if (positionId.equals(String.valueOf(r.get("positionId"))) && String.valueOf(sdkId).equals(String.valueOf(r.get("sdkId")))
                    && error != String.valueOf(r.get("errorNum")).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private List<View> containers() {
        List<View> found = new ArrayList<>();
        collect(activity.findViewById(android.R.id.content), found);
        return found;
    }

    /**
     * The walk is depth-first in child-index order and does not descend into a MyContainer, so a
     * container nested inside another is not listed.
     */
    private static void collect(View view, List<View> found) {
        if (view instanceof APIModuleDemo.MyContainer) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /**
     * Depth-first, returning the first match. Null when nothing matches, which tests use to show
     * that an ad's view was cleared.
     */
    private static TextView findText(View view, String text, boolean exact) {
        if (view instanceof TextView) {
            String shown = ((TextView) view).getText().toString();
            if (exact ? shown.equals(text) : shown.contains(text)) {
                return (TextView) view;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text, exact);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
