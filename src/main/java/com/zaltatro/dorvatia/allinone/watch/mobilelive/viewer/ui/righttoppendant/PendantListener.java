/*
 * Base callback contract: remove a single pendant node.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.righttoppendant;

public interface PendantListener {
    <T> void removePendant(RightTopPendantDelegate.PendantNode<T> node);

}
