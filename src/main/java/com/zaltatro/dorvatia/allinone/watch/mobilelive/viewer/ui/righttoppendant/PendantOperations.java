/*
 * Full command set a pendant host carries out: add, remove, show, hide, update and dismiss single
 * nodes or lists. The add methods report acceptance, and PendantObservable parks the pendants
 * whose add returns false.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.righttoppendant;

import java.util.List;

public interface PendantOperations extends PendantListener {

    <T> void removeAllPendants(List<RightTopPendantDelegate.PendantNode<T>> pendants);

    <T> boolean addAllPendants(List<RightTopPendantDelegate.PendantNode<T>> pendants);

    <T> void showPendant(RightTopPendantDelegate.PendantNode<T> node);

    <T> void hidePendant(RightTopPendantDelegate.PendantNode<T> node);

    <T> void updatePendant(RightTopPendantDelegate.PendantNode<T> node);

    <T> boolean addPendant(RightTopPendantDelegate.PendantNode<T> node);

    <T> void dismissPendant(RightTopPendantDelegate.PendantNode<T> node);

}
