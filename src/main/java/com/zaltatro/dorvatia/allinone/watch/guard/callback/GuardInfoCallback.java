package com.zaltatro.dorvatia.allinone.watch.guard.callback;

import com.zaltatro.dorvatia.allinone.watch.guard.listener.GuardCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.entity.KucySpaceMarinesMemberEntity;

/**
 * A guard listener that also follows the room: entering and leaving it, being set up and cleared,
 * the screen mode changing and the viewer's kucy marines membership changing; clearViewState
 * drops the view state it keeps for the card it shows.
 */
public interface GuardInfoCallback extends GuardCallback {
    void onLeaveRoom();

    void onClear();

    void onInit();

    void onEnterRoom();

    void onScreenModeChanged(int screenMode);

    void onKucyMemberChanged(KucySpaceMarinesMemberEntity memberEntity);

    void clearViewState();
}
