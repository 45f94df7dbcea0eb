package com.zaltatro.dorvatia.allinone.network;

/**
 * Top-level name of {@link NetworkCallbacks.JsonObjectCallback}; parsing and failure handling live there.
 */
public abstract class JsonObjectCallback extends NetworkCallbacks.JsonObjectCallback {
}
