/*
 * View callback that adds start and stop hooks for a gift panel.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.callback;

public interface GiftPanelLifecycle extends ViewCallback {
    void onStart();
    void onStop();
}
