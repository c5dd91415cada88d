/*
 * Follows one native ad from load to teardown. After init, position 9007 is loaded through
 * QbManagerHolder, then shown into a container with a clickable view, clicked twice and played to
 * its end. The test expects the listener events in a fixed order, exactly two reports on the
 * server and an empty QbManager.nvs2 after destroyNativeAll. The reports list is AdServer's live
 * list, so it is cleared just before the load and from then on counts only this ad's posts.
 */
package com.mirinor.qb_lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.mirinor.mob.QbManager;
import com.mirinor.mob.bean.NativeShowRequest;
import com.mirinor.qb_lib.config.GdtConfig;
import com.mirinor.qb_lib.storage.AdPrefs;
import com.mirinor.qb_lib.storage.DownloadConfig;
import com.mirinor.testing.Looping;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import adserver.AdServer;
import adstub.Placeholder;

@RunWith(RobolectricTestRunner.class)
public class NativeAdTest {

    @Test
    public void loadedNativeAdReportsShowClickAndVideoThenIsDestroyed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Map<String, Object>> reports = AdServer.start().reports();
        QbManager.init(activity, "1001");
        // Loading starts only once all four init flags are stored.
        Looping.until(() -> AdPrefs.isInit01(activity) && AdPrefs.isInit02(activity) && AdPrefs.isInit05(activity) && AdPrefs.isInit06(activity));
        // These are static fields, so they are set here and the run does not depend on values left
        // by other code.
        GdtConfig.nativeLimit = "0_-1";
        DownloadConfig.confirmEnabled = false;
        // Clearing nvs2 and the reports makes the counts asserted below (one entry, two reports)
        // refer to this load alone.
        QbManager.nvs2.clear();
        reports.clear();

        List<NativeUnifiedADData> ads = new ArrayList<>();
        // A one-slot array lets the anonymous listener hand the request back; if onFail runs
        // instead, request[0] stays null and the wait below times out after 5 s of real time.
        NativeShowRequest[] request = new NativeShowRequest[1];
        QbManagerHolder.loadNative("9007", "", "", 0, activity, new QbManager.INativeLoadListener() {
            @Override
            public void onLoad(List<NativeUnifiedADData> list, NativeShowRequest showRequest) {
                ads.addAll(list);
                request[0] = showRequest;
            }

            @Override
            public void onFail(String msg) {
                ads.clear();
            }
        });
        Looping.until(() -> request[0] != null);
        assertEquals(2, request[0].sdkId);
        assertEquals(1, QbManager.nvs2.size());
        // The check is identity, not equals: the entry kept in nvs2 must hold the very object
        // passed to onLoad.
        assertTrue(QbManager.nvs2.get(0).data == ads.get(0));

        List<String> events = new ArrayList<>();
        NativeAdContainer container = new NativeAdContainer(activity);
        // The container is made the content view so it is attached to a window before the ad is
        // shown into it.
        activity.setContentView(container);
        View clickable = new View(activity);
        container.addView(clickable);
        QbManagerHolder.showNativeAd(activity, ads.get(0), request[0], container, clickable, new MediaView(activity), false,
                new QbManager.INativeShowListener() {
                    public void onExposure() { events.add("exposure"); }
                    public void onClicked() { events.add("click"); }
                    public void onVideoStart() { events.add("start"); }
                    public void onVideoPause() { events.add("pause"); }
                    public void onVideoLoaded(int duration) { events.add("loaded " + duration); }
                    public void onVideoCompleted() { events.add("completed"); }
                    public void onVideoResume() { events.add("resume"); }
                });
        // Running the looper for 10 ms lets exposure, loaded and start arrive before the clicks,
        // as the expected order below requires.
        Looping.advance(10);
        clickable.performClick();
        clickable.performClick();
        Looping.advance(Placeholder.PLAY_MILLIS);
        // Both clicks reach the listener, and no pause or resume occurs between start and
        // completed.
        assertEquals("[exposure, loaded 15, start, click, click, completed]", events.toString());
        // The wait counts only reports for 9007, yet the next line checks the total, so no post
        // for any other position may appear.
        Looping.until(() -> reports.stream().filter(r -> "9007".equals(r.get("positionId"))).count() >= 2);
        assertEquals(2, reports.size());

        QbManager.destroyNativeAll();
        assertTrue(QbManager.nvs2.isEmpty());
    }
}
