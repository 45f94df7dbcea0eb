package com.zaltatro.common.network.retry;

/**
 * The outcome of one attempt of a retried request: the protocol ("http"/"https") and host it
 * went to, and the status it got.
 */
public class RetryRecord {
    private final String protocol;
    private final String host;
    private final int status;

    public RetryRecord(String protocol, String host, int status) {
        this.protocol = protocol;
        this.host = host;
        this.status = status;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getHost() {
        return host;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return protocol + "#" + host + "#" + status;
    }
}
