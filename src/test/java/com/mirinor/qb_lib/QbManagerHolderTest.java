package com.mirinor.qb_lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.mirinor.mob.QbManager;
import com.mirinor.mob.bean.QbData;
import com.mirinor.qb_lib.config.CsjConfig;
import com.mirinor.qb_lib.storage.AdPrefs;
import com.mirinor.qb_lib.storage.RecentStore;
import com.mirinor.qb_lib.storage.SignUtils;
import com.mirinor.testing.Looping;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class QbManagerHolderTest {

    private Activity activity;

    @Before
    public void setUp() {
        // AdServer.start returns the already running server when one is bound, so later calls to
        // it in this file reach the same server and the same reports list.
        AdServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void networkFailureAtInitIsToasted() {
        System.setProperty("qb.host", "127.0.0.2");
        try {
            QbManager.init(activity, "1001");
            await(() -> ShadowToast.shownToastCount() == 1);
        } finally {
            System.setProperty("qb.host", "127.0.0.1");
        }
        // The toast names the host that failed, and no init flag may be stored after the failure.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("127.0.0.2"));
        assertFalse(AdPrefs.isInit01(activity) || AdPrefs.isInit02(activity)
                || AdPrefs.isInit05(activity) || AdPrefs.isInit06(activity));
    }

    @Test
    public void playedRewardVideoReportsExposureAndSignedRewardToTheServer() {
        init();
        Events events = new Events();
        // Under app 1001, position 9005 is served by the source with sdkId 1.
        assertEquals(1, played("9005", "user-7", events));
        // The reward callback and the upload reports are posted in the background, so the test
        // waits for the callback and for two successful uploads carrying this play's order number.
        await(() -> find(r -> "/callbacks/v4/reward".equals(r.get("path"))) != null
                && uploads(events.orderNo).size() == 2);

        Map<String, Object> reward = find(r -> "/callbacks/v4/reward".equals(r.get("path")));
        assertEquals(Arrays.asList("exposure", "reward", "close"), events.seen);
        assertEquals(events.orderNo, reward.get("orderNo"));
        assertEquals("user-7", reward.get("userKey"));
        assertEquals(true, reward.get("reward"));
        // The expected sign is SignUtils.sign over position id, user key, order number and sign
        // key joined with no separator, in that order.
        assertEquals(SignUtils.sign("9005" + "user-7" + events.orderNo + "YOUR_SIGN_KEY"), reward.get("sign"));
        for (Map<String, Object> upload : uploads(events.orderNo)) {
            assertEquals("9005", upload.get("positionId"));
            assertEquals(1, upload.get("sdkId"));
        }
    }

    @Test
    public void rotationServesTheSourcesInTurn() {
        init();
        List<Integer> served = new ArrayList<>();
        List<String> priorities = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            // Each pass plays 9008 once and records the stored priority right after it.
            served.add(played("9008", "", new Events()));
            priorities.add(AdPrefs.getPriority(activity, "rewardVideo"));
        }
        // Three sources take turns, 2, 6, then 1, and the fourth play comes back to 2; each stored
        // priority string names the sdkId just served.
        assertEquals(Arrays.asList(2, 6, 1, 2), served);
        assertEquals(Arrays.asList("rewardVideo_2_35", "rewardVideo_6_25", "rewardVideo_1_15", "rewardVideo_2_35"),
                priorities);
    }

    @Test
    public void sourceWithNoCountLeftPassesToTheNext() {
        init();
        // the period runs on past the server's update, so the count of 0 stands
        CsjConfig.rewardVideoLimit = (System.currentTimeMillis() + 60_000) + "_0";
        // With CsjConfig's reward video count at 0, 9005 is served by sdkId 2 rather than by sdkId
        // 1 as in the reward test above.
        assertEquals(2, played("9005", "", new Events()));
    }

    @Test
    public void refusedSourceFallsBackToTheNext() {
        init();
        // Clearing the shared list keeps reports from earlier tests out of the finds below.
        AdServer.start().reports().clear();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        Events events = new Events();
        QbManager.loadSplash("9009", "", "", activity, container, events);
        // An empty errorNum marks the successful report for 9009.
        await(() -> find(r -> "9009".equals(r.get("positionId")) && "".equals(r.get("errorNum"))) != null);

        assertEquals("exposure", events.seen.get(0));
        assertEquals(1, find(r -> "9009".equals(r.get("positionId")) && "".equals(r.get("errorNum"))).get("sdkId"));
        // The refusal is reported on its own, as sdkId 2, with an errorNum holding the refusing
        // source's code text.
        Map<String, Object> refusal = find(r -> "9009".equals(r.get("positionId")) && !"".equals(r.get("errorNum")));
        assertEquals(2, refusal.get("sdkId"));
        assertTrue(((String) refusal.get("errorNum")).contains("bad-code"));
    }

    @Test
    public void serverRefusalAndNetworkFailureFailTheLoad() {
        init();
        AdServer.start().reports().clear();
        Events refused = new Events();
        // AdServer answers a position it has no settings for with code 0 and "unknown position id:
        // <id>"; that message is what must reach onFail, the toast and the report's errorNum.
        QbManager.loadRewardVideo("9999", "", "", "", "", QbManager.Orientation.VIDEO_VERTICAL, activity, refused);
        await(() -> find(r -> "9999".equals(r.get("positionId"))) != null);
        assertEquals(Arrays.asList("fail:unknown position id: 9999"), refused.seen);
        assertEquals("unknown position id: 9999", ShadowToast.getTextOfLatestToast());
        Map<String, Object> report = find(r -> "9999".equals(r.get("positionId")));
        assertEquals(Arrays.asList(7), report.get("actionList"));
        assertEquals("unknown position id: 9999", report.get("errorNum"));

        Events offline = new Events();
        System.setProperty("qb.host", "127.0.0.2");
        try {
            QbManager.loadRewardVideo("9005", "", "", "", "", QbManager.Orientation.VIDEO_VERTICAL, activity, offline);
            await(() -> !offline.seen.isEmpty());
        } finally {
            System.setProperty("qb.host", "127.0.0.1");
        }
        // An unreachable host fails the load with a fixed message instead of any server text.
        assertEquals(Arrays.asList("fail:网络错误"), offline.seen);
    }

    @Test
    public void serverAnswersThatAreNotItsJsonFailTheLoad() throws Exception {
        // Slot 0 holds the status and slot 1 the body; the handler reads both on every request, so
        // the loop can change the answer between loads.
        String[] answer = new String[2];
        HttpServer bad = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.2"), 8084), 0);
        bad.createContext("/", exchange -> {
            byte[] body = answer[1].getBytes(StandardCharsets.UTF_8);
            // HttpServer reads a length of 0 as a chunked body of unknown size and -1 as no body,
            // so the empty 500 answer is sent with -1.
            exchange.sendResponseHeaders(Integer.parseInt(answer[0]), body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        bad.start();
        System.setProperty("qb.host", "127.0.0.2");
        try {
            for (String[] status : new String[][] {{"500", ""}, {"200", "<html>down</html>"}, {"200", "not json"}}) {
                answer[0] = status[0];
                answer[1] = status[1];
                Events events = new Events();
                QbManager.loadRewardVideo("9005", "", "", "", "", QbManager.Orientation.VIDEO_VERTICAL, activity, events);
                await(() -> !events.seen.isEmpty());
                // The body text is the assertion message, so a failure names its case; a 500, an
                // HTML page and plain text must all end in the same fail message as the offline
                // case.
                assertEquals(status[1], Arrays.asList("fail:网络错误"), events.seen);
            }
        } finally {
            System.setProperty("qb.host", "127.0.0.1");
            bad.stop(0);
        }
    }

    @Test
    public void channelSixAloneStartsItsSdkWithItsOwnAppId() {
        // App 1002 is initialised alone and only flag 06 is awaited; under it, 9005 is served by
        // sdkId 6.
        QbManager.init(activity, "1002");
        await(() -> AdPrefs.isInit06(activity));
        assertEquals(6, played("9005", "", new Events()));
    }

    @Test
    public void deviceIdIsMadeOnceAndKept() throws Exception {
        AdPrefs.setOaid(activity, "00000000-0000-0000-0000-000000000000");
        String id = QbManagerHolder.getOrCreateOaid(activity);
        // The made id is 32 lowercase hex characters. The second call returns it again, it is
        // stored in AdPrefs, and it is the whole of recently.txt in RecentStore's private static
        // cacheDir, read here by reflection.
        assertTrue(id, id.matches("[0-9a-f]{32}"));
        assertEquals(id, QbManagerHolder.getOrCreateOaid(activity));
        assertEquals(id, AdPrefs.getOaid(activity));
        File recent = new File(ReflectionHelpers.<String>getStaticField(RecentStore.class, "cacheDir"), "recently.txt");
        assertEquals(id, new String(Files.readAllBytes(recent.toPath()), StandardCharsets.UTF_8));
    }

    /**
     * Inits app 1001 and waits until all four init flags are stored.
     */
    private void init() {
        QbManager.init(activity, "1001");
        await(() -> AdPrefs.isInit01(activity) && AdPrefs.isInit02(activity)
                && AdPrefs.isInit05(activity) && AdPrefs.isInit06(activity));
    }

    /** Loads and plays a reward video to its close; the sdkId of the source that served it. */
    private int played(String code, String userId, Events events) {
        QbManager.loadPlayRewardVideo(code, "", "", userId, "extra", QbManager.Orientation.VIDEO_VERTICAL,
                activity, events);
        // Waits for close plus at least one successful upload with this play's order number, or
        // for any fail entry, so a failed load ends the wait early instead of timing out.
        await(() -> events.seen.contains("close") && !uploads(events.orderNo).isEmpty()
                || events.seen.toString().contains("fail"));
        // The seen list doubles as the assertion message, so a failed load shows what happened.
        assertFalse(events.seen.toString(), events.seen.toString().contains("fail"));
        // orderNo is set only by onExposure(String); the first successful upload for it gives the
        // sdkId.
        return (Integer) uploads(events.orderNo).get(0).get("sdkId");
    }

    private static void await(BooleanSupplier condition) {
        // Each poll first moves the looper clock on by 100 ms so delayed tasks fall due while
        // waiting; Looping.until still gives up after 5 s of real time.
        Looping.until(() -> {
            Looping.advance(100);
            return condition.getAsBoolean();
        });
    }

    private static Map<String, Object> find(Predicate<Map<String, Object>> match) {
        // Scans in the order the posts arrived, so the earliest match wins; the result is null
        // when none matches.
        for (Map<String, Object> report : AdServer.start().reports()) {
            if (match.test(report)) {
                return report;
            }
        }
        return null;
    }

    private static List<Map<String, Object>> uploads(String orderNo) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> report : AdServer.start().reports()) {
            // Only uploads with an empty errorNum count as successful; a null orderNo, as before
            // any exposure, matches nothing.
            if ("/dataActions/upload/v1".equals(report.get("path")) && orderNo != null
                    && orderNo.equals(report.get("orderNo")) && "".equals(report.get("errorNum"))) {
                found.add(report);
            }
        }
        return found;
    }

    /**
     * Records each callback as a short word in seen. It serves as both a reward video and a splash
     * listener, so click and exposure are recorded from either interface's method.
     */
    private static final class Events implements QbManager.RewardVideoLoadListener, QbManager.SplashLoadListener {
        final List<String> seen = new ArrayList<>();
        String orderNo;

        @Override
        public void onFail(String msg) {
            seen.add("fail:" + msg);
        }

        @Override
        public void onExposure(String orderNo) {
            // Only this exposure variant carries an order number; the splash variant below leaves
            // orderNo unchanged.
            this.orderNo = orderNo;
            seen.add("exposure");
        }

        @Override
        public void onExposure() {
            seen.add("exposure");
        }

        @Override
        public void onClick() {
            seen.add("click");
        }

        @Override
        public void onClicked() {
            seen.add("click");
        }

        @Override
        public void onRewardVerify() {
            seen.add("reward");
        }

        @Override
        public void onClose() {
            seen.add("close");
        }

        @Override
        public void onDismiss() {
            seen.add("dismiss");
        }

        /**
         * Left empty, so caching adds nothing to seen.
         */
        @Override
        public void onRewardVideoCached(QbData data) {
        }
    }
}
