/*
 * Adds a global release and a per-node pause to pendant removal.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.righttoppendant;

public interface PendantLifecycleListener extends PendantListener {
    void release();

    <T> void pause(RightTopPendantDelegate.PendantNode<T> node);

}
