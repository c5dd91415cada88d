package com.mirinor.qb_lib.config;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.mirinor.qb_lib.storage.AdPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class FrequencyLimitTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void serverLimitIsCountedDownAndKeptWithinItsPeriod() {
        AdSwitchConfig.splashLimit = "0_-1";
        AdSwitchConfig.updateSplashLimit(context, 2, 60_000, false);
        String stored = AdPrefs.getCsjSplashLimit(context);
        assertEquals(stored, AdSwitchConfig.splashLimit);
        assertEquals("2", stored.split("_")[1]);

        AdSwitchConfig.updateSplashLimit(context, 1, 0L, true);
        AdSwitchConfig.updateSplashLimit(context, 2, 60_000, false);
        assertEquals("1", AdSwitchConfig.splashLimit.split("_")[1]);
        assertEquals(AdSwitchConfig.splashLimit, AdPrefs.getCsjSplashLimit(context));
    }
}
