/*
 * Extends Member with an entry time and a rich-point count for online ranking rows.
 */
package com.zaltatro.android.kuqun.kuqunchat.hotrank;

import com.zaltatro.android.kuqun.contribution.protocol.Member;

public class OnlineMember extends Member {
    private long enterTime;
    private int richPoint;

    public long getEnterTime() {
        return enterTime;
    }

    public void setEnterTime(long enterTime) {
        this.enterTime = enterTime;
    }

    public int getRichPoint() {
        return richPoint;
    }

    public void setRichPoint(int richPoint) {
        this.richPoint = richPoint;
    }

    public OnlineMember() {
    }

    /**
     * Fills the inherited fields through Member's setters, then the two local ones; the
     * no-argument constructor leaves all of them for later setters.
     */
    public OnlineMember(long member_id, String name, String img, int coins, int richPoint, long enterTime) {
        setMember_id(member_id);
        setName(name);
        setImg(img);
        setCoins(coins);
        setRichPoint(richPoint);
        setEnterTime(enterTime);
    }
}
