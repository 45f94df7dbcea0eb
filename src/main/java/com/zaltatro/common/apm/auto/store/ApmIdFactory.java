package com.zaltatro.common.apm.auto.store;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Trace ids for measurements that may run side by side under one key: "key#n".
 */
public class ApmIdFactory {

    static final char SEPARATOR = '#';

    private final AtomicLong counter = new AtomicLong();

    private ApmIdFactory() {
    }

    public static ApmIdFactory getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final ApmIdFactory INSTANCE = new ApmIdFactory();
    }

    public String createId(String key) {
        return key + SEPARATOR + counter.incrementAndGet();
    }

    /**
     * The key an id was made for; an id that is a plain key is returned as it is.
     */
    static String keyOf(String traceId) {
        int at = traceId.lastIndexOf(SEPARATOR);
        return at < 0 ? traceId : traceId.substring(0, at);
    }
}
