package com.mirinor.testing;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the paused main looper while the SDK's HTTP answers arrive from the stand-in server. */
public final class Looping {

    private Looping() {
    }

    /** Idles the main looper until the condition holds; fails after 5 s of real time. */
    public static void until(BooleanSupplier condition) {
        // Timed on the wall clock because idle() never moves the looper's clock.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // idle() runs only tasks already due. HTTP answers are posted from other threads, so
            // the loop idles again after each short sleep.
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Moves the main looper's clock on, running the delayed tasks that fall due. */
    public static void advance(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
