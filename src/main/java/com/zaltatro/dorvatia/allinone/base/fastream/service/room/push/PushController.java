/*
 * Declares the push side of the room service. Callers keep a list of home rooms, queue room
 * entries, start, stop or refresh the push connection, pause it and set the rooms watched while
 * sliding. They also read cached room info, room state and recorded times, while new info and
 * state arrive through the PushCallback given to setCallback.
 */
package com.zaltatro.dorvatia.allinone.base.fastream.service.room.push;

import com.zaltatro.dorvatia.allinone.base.fastream.define.RoomEnterType;
import com.zaltatro.dorvatia.allinone.base.fastream.entity.RoomInfo;
import com.zaltatro.dorvatia.allinone.base.fastream.entity.RoomState;

import java.util.List;

public interface PushController {
    void addHomeRoom(long j);

    void checkHomeRooms();

    void clearRoomInfoCache();

    RoomInfo getCachedRoomInfo(long j);

    long getRoomRemainingTime(long j);

    RoomState getRoomStatus(long j);

    long getRoomTime(long j);

    String getStateTag();

    void queueRoomEnter(long j);

    void recordRoomTime(long j);

    void refreshConnection();

    void register();

    void removeHomeRoom(long j);

    void scheduleStart(long j);

    void scheduleStop();

    void setCallback(PushCallback pushCallback);

    void setEnterType(@RoomEnterType int i);

    void setPaused(boolean z);

    void setPushEnabled(boolean z);

    void setSlideRoomIds(List<Integer> list);

    public interface PushCallback {
        void onRoomInfo(long j, RoomInfo roomInfo);

        void onRoomStatus(long j, RoomState roomState);
    }
}
