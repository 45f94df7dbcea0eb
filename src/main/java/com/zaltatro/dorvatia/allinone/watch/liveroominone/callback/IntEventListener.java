/*
 * Listener for a selection or a cancellation, each reported with an int position.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.callback;

public interface IntEventListener {
    void onSelect(int position);
    void onCancel(int position);
}
