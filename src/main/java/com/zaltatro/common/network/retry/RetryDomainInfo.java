package com.zaltatro.common.network.retry;

/**
 * One domain a request was dispatched to: its host and schema, how long the attempt took (ms) and
 * the error it ended with (null when it succeeded).
 */
public class RetryDomainInfo {
    private final String host;
    private final String schema;
    private final long costTime;
    private final Throwable error;

    public RetryDomainInfo(String host, String schema, long costTime, Throwable error) {
        this.host = host;
        this.schema = schema;
        this.costTime = costTime;
        this.error = error;
    }

    public String getHost() {
        return host;
    }

    public String getSchema() {
        return schema;
    }

    public long getCostTime() {
        return costTime;
    }

    public Throwable getError() {
        return error;
    }
}
