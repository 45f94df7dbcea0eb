/*
 * Mutable state of one seat in a multi-seat live room: the occupying member and its id, lock and
 * quiet flags, activity, glamour, timing, rank, remarks and a reward task. Occupancy changes go
 * through updateMember, which may remove the previous occupant from the shared
 * KuQunGroupMembersManager singleton, and reset uses that same path before clearing the other
 * fields. Many setters return this so that calls can be chained. applyFlag maps numeric type and
 * flag codes onto the lock and quiet flags, and copyOf gives a partial shallow copy.
 */
package com.zaltatro.android.kuqun.kuqunchat.entities;

import com.zaltatro.android.kuqun.golderreward.bean.RewardTaskInfo;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;

public class KuQunMultiLiveSeatInfo {

    private KuQunMember member;
    private long memberId;
    private boolean isQuiet;
    private boolean isLock;
    private boolean active = false;
    private int glamour;
    private long joinTime;
    private long lastUpdate;
    private String nickName;
    private int seatNum;
    /**
     * Set to 0 by reset; this class gives no meaning to other values.
     */
    private int state;
    private String remark = "";
    private int rank;/**排名*/
    private String extraInfo;
    private long seqNo = 0;
    private String micChannelId = "";
    private boolean speaking;
    private long syncTime;
    private RewardTaskInfo rewardTask;

    private boolean isOpen;
    /** Whether this seat's member may push a stream. */
    private boolean supportPush;

    public KuQunMultiLiveSeatInfo() {
    }

    /**
     * 重置
     */
    public void reset() {
        // Calling updateMember first lets a seat that held an active member drop it from the group
        // manager before the id becomes 0. isOpen, supportPush, micChannelId and syncTime are left
        // unchanged, and seatNum is zeroed directly rather than through setSeatNum.
        updateMember(0, null);
        resetFlags();
        this.setGlamour(0).setJoinTime(0);
        setSpeaking(false);
        setActive(false);
        setState(0);
        setRank(0);
        setExtraInfo("");
        setSeqNo(0);
        setRemark("");
        setLastUpdate(0);
        setNickName("");
        seatNum = 0;
        setRewardTask((RewardTaskInfo) null);
    }

    /**
     * 重置麦上的标志
     */
    public void resetFlags() {
        // Clears lock, quiet and active, but leaves the member and all other fields.
        this.setLock(false).setQuiet(false).setActive(false);
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public KuQunMultiLiveSeatInfo setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
        return this;
    }

    public KuQunMultiLiveSeatInfo setNickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    public String getNickName() {
        return nickName;
    }

    public int getGlamour() {
        return glamour;
    }

    public KuQunMultiLiveSeatInfo setGlamour(int glamour) {
        this.glamour = glamour;
        return this;
    }

    public boolean isSpeaking() {
        return speaking;
    }

    public void setSpeaking(boolean speaking) {
        this.speaking = speaking;
    }

    public long getJoinTime() {
        return joinTime;
    }

    public KuQunMultiLiveSeatInfo setJoinTime(long joinTime) {
        this.joinTime = joinTime;
        return this;
    }

    public int getSeatNum() {
        return seatNum;
    }

    public KuQunMultiLiveSeatInfo setSeatNum(int seatNum) {
        this.seatNum = seatNum;
        return this;
    }

    public long getSyncTime() {
        return syncTime;
    }

    public KuQunMultiLiveSeatInfo setSyncTime(long syncTime) {
        this.syncTime = syncTime;
        return this;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean speaking) {
        this.active = speaking;
    }

    /**
     * The old occupant is removed from KuQunGroupMembersManager only when the seat held a positive
     * id, the new id is 0 or negative, and the manager reports the old id as active. For example,
     * going from 42 to 0 removes 42 if it is active, while going from 42 to 57 removes nothing.
     * The id and the member object are stored as given, with no check that they match.
     */
    public void updateMember(long memberId, KuQunMember member) {
        final long oldMember = this.memberId;
        if (oldMember > 0 && memberId <= 0 && KuQunGroupMembersManager.getInstance().isActiveMember(oldMember)) {
            KuQunGroupMembersManager.getInstance().remove(oldMember);
        }
        setMemberId(memberId);
        setMember(member);
    }

    private void setMember(KuQunMember member) {
        this.member = member;
    }

    public KuQunMember getMember() {
        return member;
    }

    public boolean isQuiet() {
        return isQuiet;
    }

    public KuQunMultiLiveSeatInfo setQuiet(boolean quiet) {
        isQuiet = quiet;
        return this;
    }

    public boolean isLock() {
        return isLock;
    }

    public KuQunMultiLiveSeatInfo setLock(boolean lock) {
        isLock = lock;
        return this;
    }

    private void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public long getMemberId() {
        return memberId;
    }

    /**
     * 是否占有中
     */
    public boolean isMemberId(long memberId) {
        // Rejects 0 and negative ids first, so an empty seat holding id 0 never matches
        // isMemberId(0).
        return memberId > 0 && this.memberId == memberId;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public long getSeqNo() {
        return seqNo;
    }

    public void setSeqNo(long seqNo) {
        this.seqNo = seqNo;
    }

    public boolean isSupportPush() {
        return supportPush;
    }

    public void setSupportPush(boolean supportPush) {
        this.supportPush = supportPush;
    }

    public String getMicChannelId() {
        return micChannelId;
    }

    public void setMicChannelId(String micChannelId) {
        this.micChannelId = micChannelId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public RewardTaskInfo getRewardTask() {
        return rewardTask;
    }

    public void setRewardTask(RewardTaskInfo rewardTask) {
        this.rewardTask = rewardTask;
    }

    @Override
    public String toString() {
        return "KuQunMultiLiveSeatInfo{" +
                "memberId= " + memberId +
                "member=" + member +
                ", isQuiet=" + isQuiet +
                ", isLock=" + isLock +
                ", glamour=" + glamour +
                '}';
    }

    /**
     * Type 2 drives the lock flag and type 1 the quiet flag; flag 1 sets the flag and flag 0
     * clears it. Any other type or flag value changes nothing, so applyFlag(2, 5) leaves the lock
     * as it was.
     */
    public void applyFlag(int type, int flag) {
        if (type == 2) {
            if (flag == 1) {
                setLock(true);
            } else if (flag == 0) {
                setLock(false);
            }
        } else if (type == 1) {
            if (flag == 1) {
                setQuiet(true);
            } else if (flag == 0) {
                setQuiet(false);
            }
        }
    }

    /**
     * Shallow: member and rewardTask are shared with the source. lastUpdate, nickName,
     * micChannelId, speaking, syncTime, isOpen and supportPush are not copied and keep their
     * constructor defaults, so the copy's nickName is null and its micChannelId is empty.
     */
    public static KuQunMultiLiveSeatInfo copyOf(KuQunMultiLiveSeatInfo in) {
        KuQunMultiLiveSeatInfo out = new KuQunMultiLiveSeatInfo();
        out.member = in.member;
        out.memberId = in.memberId;
        out.isQuiet = in.isQuiet;
        out.isLock = in.isLock;
        out.glamour = in.glamour;
        out.joinTime = in.joinTime;
        out.active = in.active;
        out.state = in.state;
        out.rank = in.rank;
        out.extraInfo = in.extraInfo;
        out.seqNo = in.seqNo;
        out.remark = in.remark;
        out.seatNum = in.seatNum;
        out.rewardTask = in.rewardTask;
        return out;
    }
}
