/*
 * Seat info extended with per-team game values: score, bomb count, grid position and a ready flag.
 * The inherited state and rank accessors are repurposed, so getState and setState read and write
 * teamId, and getRank and setRank read and write score. update sets all five values in one call.
 */
package com.zaltatro.android.kuqun.kuqunchat.pk.entity;

import android.util.LongSparseArray;

import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMultiLiveSeatInfo;

public class PkTeamData extends KuQunMultiLiveSeatInfo {
    private int score;// 分数
    private int bombCount;// 炸弹数
    private int stepCount;
    private int teamId;
    private int posX;
    private int posY;
    private int state2;// 是否准备好了

    private LongSparseArray<Integer> memberValues = new LongSparseArray<>();// 成员值
    private LongSparseArray<Integer> memberCounts = new LongSparseArray<>();// 成员数

    @Override
    public int getState() {
        return teamId;
    }

    @Override
    public void setState(int state) {
        teamId = state;
    }

    public int getState2() {
        return state2;
    }

    public boolean isReady() {
        // Ready only when state2 is exactly 1.
        return state2 == 1;
    }

    public int getPosX() {
        return posX;
    }

    public void setPosX(int posX) {
        this.posX = posX;
    }

    public int getPosY() {
        return posY;
    }

    public void setPosY(int posY) {
        this.posY = posY;
    }

    @Override
    public int getRank() {
        return score;
    }

    @Override
    public void setRank(int rank) {
        this.score = rank;
    }

    public void setBombCount(int bombCount) {
        this.bombCount = bombCount;
    }

    public int getBombCount() {
        return bombCount;
    }

    public int getStepCount() {
        return stepCount;
    }


    /**
     * Returns the value stored for memberId in memberValues, or 0 when there is none or the map is
     * null.
     */
    public int setMemberId(long memberId) {
        if (memberValues == null) {
            return 0;
        }
        return memberValues.get(memberId, 0);
    }

    public void update(int state, int posX, int posY, int bombCount, int rank) {
        setState(state);
        setPosX(posX);
        setPosY(posY);
        setBombCount(bombCount);
        setRank(rank);
    }

    public boolean isSameMember(long memberId) {
        // Ids of 0 or below never match, even if the member's own id is also 0.
        return memberId > 0 && getMember() != null && getMember().getMember_id() == memberId;
    }

    public boolean hasMember() {
        return getMember() != null && getMember().getMember_id() > 0;
    }
}
