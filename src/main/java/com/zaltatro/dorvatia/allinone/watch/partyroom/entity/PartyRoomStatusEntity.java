package com.zaltatro.dorvatia.allinone.watch.partyroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The user's own party room: its id (0: none yet) and the state of the room application
 * (applyRoomStatus 0 under review, 1 approved, 3 may apply).
 */
public class PartyRoomStatusEntity implements BaseEntity {
    private int roomId;
    private int applyRoomStatus;
    private int needRoomEditStatus;
    private String roomTips = "";
    private ApplyingRoomInfo applyingRoomInfo;

    public int getRoomId() {
        return roomId;
    }

    public int getApplyRoomStatus() {
        return applyRoomStatus;
    }

    public boolean isChecking() {
        return applyRoomStatus == 0;
    }

    /**
     * Marks the application as under review after it was sent.
     */
    public void setCheckkingStatus() {
        applyRoomStatus = 0;
    }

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
