/*
 * Callback that receives a single boolean when a state changes.
 */
package com.zaltatro.dorvatia.allinone.common.base;

public interface StateListener {
    void onStateChanged(boolean state);
}
