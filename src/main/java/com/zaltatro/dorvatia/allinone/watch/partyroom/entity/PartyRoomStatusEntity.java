/*
 * Holds the user's own room and its application state, and passes between screens as a Parcelable.
 * The parcel constructor must read the five fields in the same order and with the same types that
 * writeToParcel writes them: roomId, applyRoomStatus, needRoomEditStatus, roomTips, then
 * applyingRoomInfo through Java serialization. isChecking and setCheckkingStatus share the value
 * 0, so after the setter runs, isChecking returns true.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The user's own party room: its id (0: none yet) and the state of the room application
 * (applyRoomStatus 0 under review, 1 approved, 3 may apply).
 */
public class PartyRoomStatusEntity implements BaseEntity, Parcelable {
    private int roomId;
    private int applyRoomStatus;
    private int needRoomEditStatus;
    private String roomTips = "";
    private ApplyingRoomInfo applyingRoomInfo;

    /** Handed to the room edit page (MyPartyRoomActivity, extra "key_is_create_room"). */
    public static final Creator<PartyRoomStatusEntity> CREATOR = new Creator<PartyRoomStatusEntity>() {
        @Override
        public PartyRoomStatusEntity createFromParcel(Parcel in) {
            return new PartyRoomStatusEntity(in);
        }

        @Override
        public PartyRoomStatusEntity[] newArray(int size) {
            return new PartyRoomStatusEntity[size];
        }
    };

    public PartyRoomStatusEntity() {
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them. A field added to only
     * one side, or at a different position, shifts every later read onto the wrong bytes.
     */
    protected PartyRoomStatusEntity(Parcel in) {
        roomId = in.readInt();
        applyRoomStatus = in.readInt();
        needRoomEditStatus = in.readInt();
        roomTips = in.readString();
        // A null applyingRoomInfo is written and read back as null. The cast expects the same
        // class that was serialized.
        applyingRoomInfo = (ApplyingRoomInfo) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(roomId);
        dest.writeInt(applyRoomStatus);
        dest.writeInt(needRoomEditStatus);
        dest.writeString(roomTips);
        dest.writeSerializable(applyingRoomInfo);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    public int getRoomId() {
        return roomId;
    }

    public int getApplyRoomStatus() {
        return applyRoomStatus;
    }

    /**
     * Only 0 counts as under review. The approved (1) and may-apply (3) states, or any other
     * value, return false.
     */
    public boolean isChecking() {
        return applyRoomStatus == 0;
    }

    /**
     * Marks the application as under review after it was sent.
     */
    public void setCheckkingStatus() {
        applyRoomStatus = 0;
    }

    /**
     * Only the value 1 returns true. The default 0, or any other value, returns false.
     */
    public boolean isNeedRoomEditStatus() {
        return needRoomEditStatus == 1;
    }

    public String getRoomTips() {
        return roomTips;
    }

    public ApplyingRoomInfo getApplyingRoomInfo() {
        return applyingRoomInfo;
    }

    /**
     * The room as it was sent for review.
     */
    public static class ApplyingRoomInfo implements BaseEntity {
        private String roomName = "";
        private String roomCover = "";
        private String roomNotice = "";

        public String getRoomName() {
            return roomName;
        }

        public String getRoomCover() {
            return roomCover;
        }

        public String getRoomNotice() {
            return roomNotice;
        }
    }
}
