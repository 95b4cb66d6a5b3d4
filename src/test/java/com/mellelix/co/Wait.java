/*
 * Polls a condition while running the main looper, so replies and player events posted from other
 * threads get delivered; untilTicking also advances the looper's clock for delayed tasks. The
 * condition is checked once before any sleep, so one already true returns at once, while one still
 * false after the last round fails the test.
 */
package com.mellelix.co;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the main looper until a condition holds, for work done off it (stubs/server's replies, the
 * player): up to 400 rounds of 50 ms, then asserts the condition.
 */
final class Wait {
    private Wait() {
    }

    static void until(BooleanSupplier condition) throws InterruptedException {
        // Duration.ZERO runs only tasks already due, without moving the clock.
        until(Duration.ZERO, condition);
    }

    /** As until, with the main looper's clock moved on 100 ms a round, for its timers. */
    static void untilTicking(BooleanSupplier condition) throws InterruptedException {
        until(Duration.ofMillis(100), condition);
    }

    private static void until(Duration tick, BooleanSupplier condition) throws InterruptedException {
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 400 && !met; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(tick);
            met = condition.getAsBoolean();
        }
        assertTrue(met);
    }
}
