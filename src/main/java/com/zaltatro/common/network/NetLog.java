package com.zaltatro.common.network;

/**
 * Switch for the network layer's debug logging. Off unless a debug build turns it on.
 */
public class NetLog {
    public static boolean DEBUG = false;
}
