/*
 * Single-method callback, invoked with no arguments, that signals readiness.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.callback;

public interface ReadyCallback {
    void onReady();
}
