/*
 * Hands out process-wide unique int ids from a shared atomic counter; the first call returns
 * 33554433.
 */
package com.zaltatro.common.msgcenter.commonui;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * message ID 生成器，从 33554432 起递增
 */
public class MsgIdGenerator {

    private volatile static AtomicInteger counter = new AtomicInteger(33554432);

    public static int nextId() {
        return counter.incrementAndGet();
    }
}
