package com.zaltatro.dorvatia.allinone.network;

/**
 * Top-level name of {@link NetworkCallbacks.BaseStringCallback}; parsing and failure handling live there.
 */
public abstract class BaseStringCallback extends NetworkCallbacks.BaseStringCallback {
}
