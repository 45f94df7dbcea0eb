package com.privoZo.android.huwai;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Outdoor scene recognition. Only its call counter is used (by AIReport); its engine is a native
 * library the AI core does not carry, so nothing counts calls yet.
 */
public class iHuwai {

    private static final AtomicLong counter = new AtomicLong(0);

    public static AtomicLong getCounter() {
        return counter;
    }

    public static void clearCounter() {
        counter.set(0);
    }
}
