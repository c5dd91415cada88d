/*
 * Checks that a content page built for placement 9010 is delivered exactly once, and that loadSub
 * for the same placement leads to a data-action upload for it. The test waits for all four AdPrefs
 * init flags and then clears the recorded reports. Only reports produced by the video calls can
 * then meet the final wait, which needs path /dataActions/upload/v1, positionId 9010, sdkId 5 and
 * the expected remark.
 */
package com.mirinor.mob;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.kwad.sdk.api.KsContentPage;
import com.mirinor.qb_lib.storage.AdPrefs;
import com.mirinor.testing.Looping;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class QbVideoManagerTest {

    @Test
    public void contentPageTakesTheDrawFeedItemAndReportsItEnteredAsAnAdItem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Map<String, Object>> reports = AdServer.start().reports();
        QbManager.init(activity, "1001");
        Looping.until(() -> AdPrefs.isInit01(activity) && AdPrefs.isInit02(activity) && AdPrefs.isInit05(activity) && AdPrefs.isInit06(activity));
        reports.clear();

        List<KsContentPage> pages = new ArrayList<>();
        QbVideoManager.replaceFrameLayout4Video(activity, "9010", "", "", pages::add);
        Looping.until(() -> !pages.isEmpty());
        assertEquals(1, pages.size());

        QbVideoManager.loadSub(activity, "9010");
        Looping.until(() -> reports.stream().anyMatch(r -> "/dataActions/upload/v1".equals(r.get("path"))
                && "9010".equals(r.get("positionId")) && Integer.valueOf(5).equals(r.get("sdkId"))
                && "5,v1.07.17".equals(r.get("remark"))));
    }
}
