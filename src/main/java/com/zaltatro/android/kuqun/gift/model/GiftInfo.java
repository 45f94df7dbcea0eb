package com.zaltatro.android.kuqun.gift.model;

/**
 * One entry of the gift rankings: a group (id, name, cover, score, its move in the ranking, room
 * state) or, on the user rankings, a user (nickname, coins, status, wealth level).
 */
public class GiftInfo {

    public int groupId;
    public String name;
    private String img;
    public long score;
    /** Direction of the move since the last ranking: 1 up, 2 down, 3 not shown. */
    public int promotion;
    /** How many places the entry moved. */
    public int changes;
    public int onlineCount;
    public int capacity;
    public int liveStatus;
    public int liveMode;
    public int playMode;
    public int starGrade;
    public int rank;
    /** For the own group's entry: its index in the loaded rank list, -1 while it is not in it. */
    public int rankIndex = -1;

    public String nickName;
    public long coins;
    public int status;
    public int richLevel;
    public String label;
    /** Whether the entry's avatar shows a frame; false until something sets it. */
    public boolean frame;

    public void setImg(String img) {
        this.img = img;
    }

    public String getAvatarUrl() {
        return img;
    }

    public String getCoverUrl() {
        return img;
    }

    public boolean hasFrame() {
        return frame;
    }
}
