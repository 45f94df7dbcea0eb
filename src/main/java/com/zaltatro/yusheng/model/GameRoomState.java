/*
 * Game room state whose only constructor sets open; gameInfo and roomName start null, pending
 * false.
 */
package com.zaltatro.yusheng.model;

import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PrCommonGameInfoEntity;

public class GameRoomState {
    public PrCommonGameInfoEntity gameInfo;
    public String roomName;
    public boolean pending;
    public boolean open;

    public GameRoomState(boolean open) {
        this.open = open;
    }
}
