package com.zaltatro.android.kuqun.follow.list;

/**
 * group元素
 */
@SuppressWarnings("unused")
public final class FollowedGroup {
    public int groupId;              // groupid
    public long ownerId;              // captain
    public int fxRoomId;             // fx_roomid
    public String groupName;         // group_name
    public int audience;             // audience
    public String nickName;          // name
    public String voiceUrl;          // intro_voice
    public String imgUrl;            // img
    public int status;               // status

    public int roomType;             // room_type

    public int verifyStatus;             // verify_status
    public String song;              // song
    public String songHash;          // hash
    public int onlineCount;          // online_count
    public boolean playing;          // play_status
    public boolean liveOn;           // live_status
    public int liveMode;             // live_mode
    public int playMode;             // play_mode
    public boolean groupLiveAuth;    // v_group
    public int capacity;             // capacity

    public int djOnline;             // member_status

    /**
     * Parallel arrays filled by parseLabels. Index i in both arrays describes the same label.
     */
    public int labelIds[];           // label[i].labelid
    public String labelNames[];      // label[i].name

    public FollowedGroup() {
    }

    /**
     * @return group 的 label 个数
     */
    public int labelCount() {
        // If either array is missing, there are no labels. Otherwise the shorter length bounds
        // indexing into both.
        if (labelIds == null || labelNames == null) {
            return 0;
        }
        return Math.min(labelIds.length, labelNames.length);
    }

}
