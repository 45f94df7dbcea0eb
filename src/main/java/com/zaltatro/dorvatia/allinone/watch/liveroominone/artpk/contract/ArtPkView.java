package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.contract;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode;

/**
 * A view part of the art PK as the PK's controller drives it: the room mode, the PK result (win,
 * draw, winning streak), the PK info shown or hidden, and the PK paused.
 */
public interface ArtPkView {

    Delegate getDelegate();

    void setRoomMode(LiveRoomMode mode);

    void onArtPkResult(boolean isWin, boolean isDraw, int streak);

    void onPkInfoVisibilityChanged(boolean isShow, int pkType);

    void onPkPaused();
}
