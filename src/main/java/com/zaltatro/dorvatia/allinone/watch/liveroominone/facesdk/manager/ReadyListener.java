/*
 * Callback for when no face-effect resource is still pending.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.facesdk.manager;

public interface ReadyListener {
    void onReady();
}
