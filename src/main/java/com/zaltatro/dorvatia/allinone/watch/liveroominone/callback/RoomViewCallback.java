/*
 * Adds no methods to ViewCallback and serves only as a distinct type.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.callback;

public interface RoomViewCallback extends ViewCallback {
}
