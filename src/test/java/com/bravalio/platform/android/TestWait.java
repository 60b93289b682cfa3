package com.bravalio.platform.android;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

/** Waits, a bounded time, for work that the SDK does on its own threads. */
public class TestWait {
    public static void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        boolean met;
        // the condition is asked once a round: a condition that takes what it finds is met once
        while (!(met = condition.getAsBoolean()) && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out waiting for " + what, met);
    }
}
