package com.zaltatro.common.network.retry;

/**
 * The outcome of one attempt of a retried request: the protocol ("http"/"https") and host it
 * went to (a RetryDomainInfo without timing or error), and the status it got.
 */
public class RetryRecord extends RetryDomainInfo {
    private final int status;

    public RetryRecord(String protocol, String host, int status) {
        super(host, protocol, 0, null);
        this.status = status;
    }

    public String getProtocol() {
        return getSchema();
    }

    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return getSchema() + "#" + getHost() + "#" + status;
    }
}
