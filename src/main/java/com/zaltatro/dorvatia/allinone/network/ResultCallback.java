package com.zaltatro.dorvatia.allinone.network;

/**
 * Top-level name of {@link NetworkCallbacks.ResultCallback}; it keeps the outcome of a call.
 */
public class ResultCallback extends NetworkCallbacks.ResultCallback {
}
