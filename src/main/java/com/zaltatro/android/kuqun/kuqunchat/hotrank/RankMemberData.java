/*
 * Holds one user's rank entry: online flag, user id, rank, coins, enter time and a type. All but
 * type are set only in the constructor and read through getters; type is a public field that can
 * change later.
 */
package com.zaltatro.android.kuqun.kuqunchat.hotrank;

public class RankMemberData {

    private boolean online;
    private long userId;
    private int rank;
    private int coins;
    private long enterTime;
    public int type;

    public RankMemberData(boolean online, long userId, int rank, int coins, long enterTime, int type) {
        this.online = online;
        this.userId = userId;
        this.rank = rank;
        this.coins = coins;
        this.enterTime = enterTime;
        this.type = type;
    }


    public boolean isOnline() {
        return online;
    }

    public long getUserId() {
        return userId;
    }

    public int getRank() {
        return rank;
    }

    public int getCoins() {
        return coins;
    }

    public long getEnterTime() {
        return enterTime;
    }
}
