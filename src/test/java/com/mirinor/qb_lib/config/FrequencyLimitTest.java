/*
 * Checks how CsjConfig keeps its per-format limits, each a string "<time in millis>_<count>" held
 * in a static field and mirrored in AdPrefs. The update methods take a count, a period and a flag.
 * The tests show that a server count is stored, a call with the flag set lowers 2 to 1, a count of
 * 0 stays at 0, and a period of 0 acts as 24 hours against the stored time.
 */
package com.mirinor.qb_lib.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.mirinor.qb_lib.storage.AdPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class FrequencyLimitTest {

    private static final long HOUR = 3_600_000L;

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void serverLimitIsCountedDownAndKeptWithinItsPeriod() {
        CsjConfig.splashLimit = "0_-1";
        // Starting from 0_-1, a server count of 2 with a 60 s period is stored, in the field and
        // in AdPrefs alike.
        CsjConfig.updateSplashLimit(context, 2, 60_000, false);
        String stored = AdPrefs.getCsjSplashLimit(context);
        assertEquals(stored, CsjConfig.splashLimit);
        assertEquals("2", stored.split("_")[1]);

        CsjConfig.updateSplashLimit(context, 1, 0L, true);
        // The same server update inside the period does not restore 2; the lowered count of 1
        // stands.
        CsjConfig.updateSplashLimit(context, 2, 60_000, false);
        assertEquals("1", CsjConfig.splashLimit.split("_")[1]);
        assertEquals(CsjConfig.splashLimit, AdPrefs.getCsjSplashLimit(context));
    }

    @Test
    public void limitGivenWithoutPeriodHoldsForTwentyFourHours() {
        long now = new Date().getTime();
        // 25 hours back lies outside a 24 hour span, so the update with period 0 writes a new time
        // no earlier than now and the count 3.
        CsjConfig.rewardVideoLimit = (now - 25 * HOUR) + "_0";
        CsjConfig.updateRewardVideoLimit(context, 3, 0L, false);
        String[] state = CsjConfig.rewardVideoLimit.split("_");
        assertTrue(Long.parseLong(state[0]) >= now);
        assertEquals("3", state[1]);
        assertEquals(CsjConfig.rewardVideoLimit, AdPrefs.getCsjRewardVideoLimit(context));

        CsjConfig.bannerLimit = (now - 23 * HOUR) + "_1";
        // 23 hours back still lies within 24 hours, so the state stays as it was, count 1, and the
        // server count 5 is not applied.
        CsjConfig.updateBannerLimit(context, 5, 0L, false);
        assertEquals((now - 23 * HOUR) + "_1", CsjConfig.bannerLimit);
    }

    @Test
    public void countAtZeroIsNotCountedDownFurther() {
        CsjConfig.drawLimit = new Date().getTime() + "_0";
        // Counting down from 0 leaves 0 rather than -1.
        CsjConfig.updateDrawLimit(context, 1, 0L, true);
        assertEquals("0", CsjConfig.drawLimit.split("_")[1]);
    }
}
