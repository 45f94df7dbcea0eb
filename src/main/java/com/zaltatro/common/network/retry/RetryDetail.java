package com.zaltatro.common.network.retry;

/**
 * One attempt of a request that was retried: the scheme, host and port it went to (a
 * RetryDomainInfo without timing or error). The list of these is reported (toString) with the
 * request's result.
 */
public class RetryDetail extends RetryDomainInfo {
    private int port;

    public RetryDetail(String scheme, String host, int port) {
        super(host, scheme, 0, null);
        this.port = port;
    }

    public String getScheme() {
        return getSchema();
    }

    public int getPort() {
        return port;
    }

    @Override
    public String toString() {
        return getSchema() + "://" + getHost() + ":" + port;
    }
}
