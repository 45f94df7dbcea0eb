/*
 * Callbacks for lifecycle transitions and integer status changes forwarded by a host.
 */
package com.zaltatro.dorvatia.allinone.common.frame;

public interface LifeCycleListener {

    void onStart();

    void onPause();

    void onResume();

    void onStop();

    void onDestroy();

    void onStatusChanged(int status);
}
