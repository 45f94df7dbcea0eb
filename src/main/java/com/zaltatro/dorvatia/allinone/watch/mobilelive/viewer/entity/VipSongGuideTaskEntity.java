/*
 * Describes one task in a match guide layer and implements IFreeModeTaskEntity. Identity rests on
 * giftId alone: equals and hashCode ignore status, times and text, so two tasks for the same gift
 * are equal in sets and list lookups. status is protected so a subclass can use its own codes;
 * here 0 means not finished and 1 means finished. The type predicates map 1, 2, -1 and -2, and
 * this class never allows an auto reward.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * @Package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity
 * @ClassName: VipSongGuideTaskEntity
 * @Description: 包赢包唱对局引导层-单个任务
 */
public class VipSongGuideTaskEntity implements BaseEntity,IFreeModeTaskEntity {
    /**
     * giftId (integer): 礼物id,
     * totalTime (integer): 任务总时间，单位：秒,
     * remainTime (integer): 任务剩余时间，单位：秒,
     * title (String): 任务描述标题,
     * content (String): 任务描述内容,
     * status (Integer): 任务状态，0-未完成，1-已完成,
     * type (number, optional): 任务类型(2-会员任务，1-点歌任务,-1看主播直播,-2看短视频 ),
     * rewardInfo (VipSongGuideRewardInfo): 奖励信息
     */
    private long giftId;
    private int remainTime;
    private String image = "";
    private String title = "";
    private String content = "";
    /**
     * Protected so VipSongGuideTaskEntityV2 can read and write it with its own code set.
     */
    protected int status;
    /**
     * Set only through setRewardTime and left out of equals and toString; 0 until set.
     */
    private long rewardTime = 0L;

    public void setRewardTime(long time){
        rewardTime = time;
    }

    public long getRewardTime() {
        return rewardTime;
    }

    public long getGiftId() {
        return giftId;
    }

    public void setGiftId(long giftId) {
        this.giftId = giftId;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    private int totalTime;

    public int getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(int remainTime) {
        this.remainTime = remainTime;
    }

    /**
     * There is no setter in this class, so on a plain instance it stays an empty string.
     */
    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    private int type;


    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public VipSongGuideRewardInfo getRewardInfo() {
        return rewardInfo;
    }

    public void setRewardInfo(VipSongGuideRewardInfo rewardInfo) {
        this.rewardInfo = rewardInfo;
    }

    private VipSongGuideRewardInfo rewardInfo;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass is used rather than instanceof, so a V2 task never equals a base task with the
        // same giftId, and equals stays symmetric.
        if (o == null || getClass() != o.getClass()) return false;

        VipSongGuideTaskEntity that = (VipSongGuideTaskEntity) o;

        return giftId == that.giftId;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit giftId into an int by xoring its high and low halves, consistent with
        // equals. Example: giftId 0x100000001 xor 1 is 0x100000000, which casts to 0.
        return (int) (giftId ^ (giftId >>> 32));
    }

    @Override
    public String toString() {
        // Leaves out image, rewardTime and rewardInfo.
        return "VipSongGuideTaskEntity{" +
                "giftId=" + giftId +
                ", totalTime=" + totalTime +
                ", remainTime=" + remainTime +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", type=" + type +
                ", status=" + status +
                '}';
    }

    public boolean isPlaySongTaskType() {
        return type == 1;
    }

    public boolean isVipTaskType() {
        return type == 2;
    }

    public boolean isWatchVideoType() {
        return type == -2;
    }

    public boolean isWatchLiveType() {
        return type == -1;
    }

    @Override
    public boolean isNotFinished() {
        // A status other than 0 or 1 makes both isNotFinished and isFinished false.
        return status == 0;
    }

    @Override
    public boolean isFinished() {
        return status == 1;
    }

    @Override
    public void setFinished() {
        status = 1;
    }

    @Override
    public void setStarted() {
        status = 0;
    }

    @Override
    public boolean canAutoReward() {
        // Always false here, and finishAutoReward below does nothing, so base tasks never
        // auto-reward.
        return false;
    }

    @Override
    public void finishAutoReward() {

    }
}
