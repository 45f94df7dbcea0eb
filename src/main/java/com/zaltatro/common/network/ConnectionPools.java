/*
 * Holds two static OkHttp connection pools: one keeps up to 2 idle connections for five minutes,
 * the other keeps 5 for ten seconds.
 */
package com.zaltatro.common.network;

import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;

public class ConnectionPools {
    // 连接池：长连接
    public static ConnectionPool longIdlePool = new ConnectionPool(2, 5, TimeUnit.MINUTES);
    // 连接池：短连接
    public static ConnectionPool shortIdlePool = new ConnectionPool(5, 10, TimeUnit.SECONDS);
}
