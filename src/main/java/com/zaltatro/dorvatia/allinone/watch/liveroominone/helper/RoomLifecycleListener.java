/*
 * Callback contract with three no-argument hooks for detach, attach and refresh.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper;

public interface RoomLifecycleListener {
    void onDetach();
    void onAttach();
    void onRefresh();
}
