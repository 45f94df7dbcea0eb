package com.zaltatro.dorvatia.allinone.network.callback;

/**
 * Another name of {@link StringCallback}: the data field arrives as text.
 */
public abstract class SimpleStringCallback extends StringCallback {
}
