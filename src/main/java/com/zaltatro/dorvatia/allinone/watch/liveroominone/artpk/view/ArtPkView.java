package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.view;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;

/**
 * A view part of the art PK: the delegate behind it, the PK result it shows (captain against
 * captain or team), the PK panel shown or hidden, and its reset and teardown.
 */
public interface ArtPkView {

    Delegate getDelegate();

    void reset();

    void onDestroy2();

    void showPkResult(boolean isPkResult, boolean captainVsCaptain, int resultType);

    void onShowStateChanged(boolean isShow, int statusType);
}
