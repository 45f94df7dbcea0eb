package com.zaltatro.dorvatia.allinone.common.utils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Ids unique within the process (such as notification ids), counting up from 1.
 */
public final class IdGenerator {

    private static final AtomicInteger NEXT = new AtomicInteger(1);

    private IdGenerator() {
    }

    public static int nextId() {
        return NEXT.getAndIncrement();
    }
}
