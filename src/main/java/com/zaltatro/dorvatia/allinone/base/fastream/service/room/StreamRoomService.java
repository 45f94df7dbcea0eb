package com.zaltatro.dorvatia.allinone.base.fastream.service.room;

import com.zaltatro.dorvatia.allinone.base.fastream.define.StreamCheckResult;
import com.zaltatro.dorvatia.allinone.base.fastream.define.StreamClientType;
import com.zaltatro.dorvatia.allinone.base.fastream.define.StreamLayout;
import com.zaltatro.dorvatia.allinone.base.fastream.define.StreamLine;
import com.zaltatro.dorvatia.allinone.base.fastream.define.StreamLiveType;
import com.zaltatro.dorvatia.allinone.base.fastream.entity.FAStreamExtraParam;
import com.zaltatro.dorvatia.allinone.base.fastream.entity.FAStreamRoomStatus;
import com.zaltatro.dorvatia.allinone.base.fastream.entity.RoomInfo;
import com.zaltatro.dorvatia.allinone.base.fastream.entity.RoomState;
import com.zaltatro.dorvatia.allinone.base.fastream.service.room.push.PushController;

import java.util.List;

/**
 * Room-level stream service. Most methods take a long first argument naming the room they apply
 * to; getStreamState and the watch methods take none.
 */
public interface StreamRoomService {
    /**
     * Only onRoomSwitched has an empty default body, so subclasses must implement the other three
     * and override it only when room switches matter.
     */
    public static abstract class RoomEventAdapter {
        protected abstract void onEnter(long j);

        protected abstract void onFailed(long j, Integer num, String str);

        protected void onRoomSwitched(long j, int i, @StreamLayout int i2, boolean z) {
        }

        protected abstract void onStreamChanged(long j, int i, @StreamLayout int i2, boolean z);
    }

    /**
     * Exposes the push channel that keeps per-room info and state caches filled.
     */
    PushController getPushController();

    /**
     * The stream type of a player entity: its current layout as the stream service knows it
     * (as CollectService.getStreamType), -1 before the service runs.
     */
    default int getStreamType(int entityId) {
        com.zaltatro.dorvatia.allinone.base.fastream.service.stream.StreamController stream =
                com.zaltatro.dorvatia.allinone.base.fastream.service.ServiceHubImpl.getInstance().getStreamController();
        return stream == null ? -1 : stream.getCurrentLayout(entityId);
    }

    String getStateTag(long j);

    @StreamClientType
    int getClientType(long j);

    List<Integer> getLineRooms(long j, @StreamLine int i);

    int[] getLineIds(long j);

    @StreamLiveType
    int getLiveType(long j);

    int getPreferredLine(long j);

    /**
     * Records the line the room's stream should prefer; getPreferredLine reads it back.
     */
    void setPreferredLine(long j, int i);

    /**
     * The boolean argument is passed through unchanged; its meaning is left to the implementation.
     */
    RoomInfo getRoomInfo(long j, boolean z);

    @StreamCheckResult
    int getStreamCheckResult(long j, @StreamLayout int i);

    long getRoomStartTime(long j);

    FAStreamRoomStatus getRoomStatus(long j, boolean z);

    /**
     * Drops the room's locally kept status and info, so the next read takes them anew.
     */
    void invalidate(long j);

    int getStreamState();

    void addEventAdapter(long j, RoomEventAdapter roomEventAdapter);

    void addStatusCallback(long j, StatusCallback statusCallback);

    void addEventCallback(long j, EventCallback eventCallback);

    void removeStatusCallback(long j, StatusCallback statusCallback);

    void removeEventCallback(long j, EventCallback eventCallback);

    void enterRoom(long j);

    /**
     * Asks for the room's stream state at the given layout; the adapter hears onStreamChanged with
     * the room's live status once it is known, or onFailed.
     */
    void watchRoom(long j, @StreamLayout int i, RoomEventAdapter roomEventAdapter);

    /**
     * Same as watchRoom.
     */
    void requestStreamInfo(long j, @StreamLayout int i, RoomEventAdapter roomEventAdapter);

    /**
     * Like watchRoom; with the boolean set a cached status is not used and a fresh one is asked for.
     */
    void requestStreamInfo(long j, boolean z, @StreamLayout int i, RoomEventAdapter roomEventAdapter);

    /**
     * As above; the second boolean is carried to the implementation.
     */
    void requestStreamInfo(long j, boolean z, boolean z2, @StreamLayout int i, RoomEventAdapter roomEventAdapter);

    void setAutoSwitch(long j, boolean z);

    void switchStream(long j, boolean z, @StreamLayout int i, boolean z2);

    /**
     * Switches the room's stream to the given layout; the adapter, when not null, hears the
     * result.
     */
    void switchStream(long j, boolean z, @StreamLayout int i, RoomEventAdapter roomEventAdapter);

    /**
     * As above; with the second boolean false the layout is only recorded and nothing is played.
     */
    void switchStream(long j, boolean z, boolean z2, @StreamLayout int i, RoomEventAdapter roomEventAdapter);

    /**
     * Switches the room's stream to the given layout; the adapter hears the result.
     */
    void switchLayout(long j, boolean z, @StreamLayout int i, RoomEventAdapter roomEventAdapter);

    void switchStreamWithOptions(long j, boolean z, @StreamLayout int i, boolean z2, FAStreamExtraParam fAStreamExtraParam);

    /**
     * The watch methods take integer room ids, unlike the long ids used elsewhere in this
     * interface.
     */
    void watchRooms(List<Integer> list);

    void watchRoomsWithCallback(List<Integer> list, ListCallback listCallback);

    /**
     * Same room list as watchRooms; the boolean is carried to the implementation with no callback.
     */
    void setWatchRoomsSilently(List<Integer> list, boolean z);

    /**
     * Reports changes and errors for a list passed to watchRoomsWithCallback.
     */
    public interface ListCallback {
        void onRoomIdsChanged(List<Integer> list);

        void onRoomListError(List<Integer> list, Integer num, String str);

        void onRoomStatusListChanged(List<Integer> list, List<FAStreamRoomStatus> list2);
    }

    public interface EventCallback {
        void onRoomError(long j, Integer num, String str);

        void onRoomInfoChanged(long j, RoomInfo roomInfo, boolean z);

        void onRoomStarted(long j);
    }

    public interface StatusCallback {
        void onRoomClosed(long j);

        void onRoomError(long j, Integer num, String str);

        /**
         * Receives the room status together with the raw RoomState behind it.
         */
        void onStatusChanged(long j, FAStreamRoomStatus fAStreamRoomStatus, RoomState roomState, boolean z);
    }
}
