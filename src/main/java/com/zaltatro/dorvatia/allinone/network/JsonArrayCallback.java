package com.zaltatro.dorvatia.allinone.network;

/**
 * Top-level name of {@link NetworkCallbacks.JsonArrayCallback}; parsing and failure handling live there.
 */
public abstract class JsonArrayCallback extends NetworkCallbacks.JsonArrayCallback {
}
