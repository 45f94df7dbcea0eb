package com.zaltatro.common.network.retry;

/**
 * One attempt of a request that was retried: the scheme, host and port it went to.
 * The list of these is reported (toString) with the request's result.
 */
public class RetryDetail {
    private String scheme;
    private String host;
    private int port;

    public RetryDetail(String scheme, String host, int port) {
        this.scheme = scheme;
        this.host = host;
        this.port = port;
    }

    public String getScheme() {
        return scheme;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    @Override
    public String toString() {
        return scheme + "://" + host + ":" + port;
    }
}
