/*
 * Callback reporting a status change as a flag and an int.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.helper;

public interface StatusListener {
    void onStatusChanged(boolean flag, int value);
}
