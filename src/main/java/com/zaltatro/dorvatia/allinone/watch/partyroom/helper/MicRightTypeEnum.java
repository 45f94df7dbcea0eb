package com.zaltatro.dorvatia.allinone.watch.partyroom.helper;

/**
 * Rights a seat holder or host may use on a mic seat. code is the right id of the server's right
 * lists (RightIdListEntity.getRightId()); an open right and its close right share one group id.
 */
public enum MicRightTypeEnum {
    OPEN_MIC(1, 1),
    CLOSE_MIC(2, 1),
    DOWN_MIC(3, 2),
    ALL_CLOSE_MIC(4, 3),
    KICK_USER_DOWN_MIC(5, 4),
    CLOSE_USER_MIC(6, 5),
    SPOT_LIGHT_OPEN(7, 6),
    SPOT_LIGHT_CLOSE(8, 6),
    OPEN_LIGHT(9, 7),
    CLOSE_LIGHT(10, 7),
    OPEN_VIDEO(11, 8),
    CLOSE_VIDEO(12, 8),
    PLAY_SONG(13, 9),
    SET_TAG(14, 10);

    private final int code;
    private final int groupId;

    MicRightTypeEnum(int code, int groupId) {
        this.code = code;
        this.groupId = groupId;
    }

    public int getCode() {
        return code;
    }

    public int getGroupId() {
        return groupId;
    }
}
