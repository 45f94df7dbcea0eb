package com.zaltatro.dorvatia.allinone.base.net.service;

/**
 * The callback form the request builders take for a body converted to T; it answers the same two
 * calls as ResponseCallback.
 */
public interface NetCallback<T> extends ResponseCallback<T> {
}
