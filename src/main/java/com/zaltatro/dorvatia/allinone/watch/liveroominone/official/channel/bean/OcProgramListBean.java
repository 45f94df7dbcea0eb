/*
 * One program in the official channel's schedule: its time slot, the star's ids, name and logo,
 * the show's type, details, songs and tags, and live, follow and video flags. The class is a plain
 * holder; each getter and setter reads or writes its field unchanged. Unset numbers stay 0, unset
 * booleans stay false and unset references stay null.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.official.channel.bean;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.pro.imp.SingerExtEntity;

public class OcProgramListBean implements BaseEntity {
    /**
     * Defaults to false, so a program whose data never sets it reads as not live.
     */
    private boolean live;
    /**
     * Held as text; nothing here parses it into a time.
     */
    private String timeSlot;
    private String userLogo;
    private String nickName;
    private String showType;
    private String showDetail;
    private String showSongs;
    private String starTags;
    /**
     * Stays null unless it is set, so callers must check it before reading the singer's extra
     * data.
     */
    private SingerExtEntity singerExt;
    private boolean follow;
    private boolean existVideo;
    /**
     * kugouId, starId and starRoomId are separate ids of the same star; a 0 in any of them means
     * it was never set.
     */
    private long kugouId;
    private long starId;
    private long starRoomId;
    /**
     * Held as a String here, while OcPlaybackProgramInfoBean holds planId as a long, so matching
     * the two needs a conversion.
     */
    private String planId;
    private String starTimeStr;
    private boolean exclusive;

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public String getTimeSlot() {
        return timeSlot;
    }

    public void setTimeSlot(String timeSlot) {
        this.timeSlot = timeSlot;
    }

    public String getUserLogo() {
        return userLogo;
    }

    public void setUserLogo(String userLogo) {
        this.userLogo = userLogo;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public String getShowDetail() {
        return showDetail;
    }

    public void setShowDetail(String showDetail) {
        this.showDetail = showDetail;
    }

    public String getShowSongs() {
        return showSongs;
    }

    public void setShowSongs(String showSongs) {
        this.showSongs = showSongs;
    }

    public String getStarTags() {
        return starTags;
    }

    public void setStarTags(String starTags) {
        this.starTags = starTags;
    }

    public SingerExtEntity getSingerExt() {
        return singerExt;
    }

    public void setSingerExt(SingerExtEntity singerExt) {
        this.singerExt = singerExt;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public boolean isExistVideo() {
        return existVideo;
    }

    public void setExistVideo(boolean existVideo) {
        this.existVideo = existVideo;
    }

    public long getKugouId() {
        return kugouId;
    }

    public void setKugouId(long kugouId) {
        this.kugouId = kugouId;
    }

    public long getStarId() {
        return starId;
    }

    public void setStarId(long starId) {
        this.starId = starId;
    }

    public long getStarRoomId() {
        return starRoomId;
    }

    public void setStarRoomId(long starRoomId) {
        this.starRoomId = starRoomId;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public void setStarTimeStr(String starTimeStr) {
        this.starTimeStr = starTimeStr;
    }

    public void setExclusive(boolean exclusive) {
        this.exclusive = exclusive;
    }
}
