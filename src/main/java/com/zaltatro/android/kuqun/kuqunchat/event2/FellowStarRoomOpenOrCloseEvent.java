/*
 * Event describing a star room opening or closing, whether the room is being entered, and
 * optionally its game info. The first constructor sets the close flag and leaves gameInfoEntity
 * null. The second sets the game info and leaves isClose at false. toString prints all three
 * fields.
 */
package com.zaltatro.android.kuqun.kuqunchat.event2;

import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PrCommonGameInfoEntity;

public class FellowStarRoomOpenOrCloseEvent {
    public PrCommonGameInfoEntity gameInfoEntity;

    public boolean isEnterRoom;

    public boolean isClose = false;

    public FellowStarRoomOpenOrCloseEvent(boolean isClose,boolean isEnterRoom) {
        this.isClose = isClose;
        this.isEnterRoom = isEnterRoom;
    }

    public FellowStarRoomOpenOrCloseEvent(PrCommonGameInfoEntity gameInfoEntity,boolean isEnterRoom) {
        this.isEnterRoom = isEnterRoom;
        this.gameInfoEntity = gameInfoEntity;
    }

    @Override
    public String toString() {
        return "FellowStarRoomOpenOrCloseEvent{" +
                "gameInfoEntity=" + gameInfoEntity +
                ", isEnterRoom=" + isEnterRoom +
                ", isClose=" + isClose +
                '}';
    }
}
