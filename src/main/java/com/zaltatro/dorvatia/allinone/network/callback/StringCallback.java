package com.zaltatro.dorvatia.allinone.network.callback;

import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

/**
 * Top-level name of {@link NetworkCallbacks.BaseStringCallback}: the data field arrives as text.
 */
public abstract class StringCallback extends NetworkCallbacks.BaseStringCallback {
}
