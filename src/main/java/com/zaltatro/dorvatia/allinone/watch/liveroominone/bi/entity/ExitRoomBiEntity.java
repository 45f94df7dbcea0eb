/*
 * A flat record of an exit-room BI event. Every field of EnterRoomBiEntity appears here except
 * isPk and isAuto, and dur is added. Its setters store their arguments unchanged, so a field that
 * is never set stays null or 0 when the record is used.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.entity;

public class ExitRoomBiEntity extends BaseRoomBiEntity {
    /**
     * This class does no arithmetic on dur, so the caller supplies the final value. The field
     * stays 0 if setDur is never called.
     */
    private long dur;
    private String subCid;
    private String leftTag;
    private String rightIcon;
    /**
     * generalIndex and recommendIdx default to 0, so an index that was never set looks the same as
     * a real position 0.
     */
    private int generalIndex;
    private int recommendIdx;
    /**
     * This is a String, while BaseRoomBiExtra holds its icons as an Object and a List<String>.
     * Values from there must be turned into text before they are set here.
     */
    private String newRightIcon;
    private String leftBottomTag;
    private int personNumConfig;
    /**
     * liveCast and roomCast have the same name and type as on BaseRoomBiExtra, whose getters can
     * feed these setters directly.
     */
    private int liveCast;
    private int roomCast;
    private String fromCid;
    private String fromSubCid;
    private String fromPageListType;
    private int shortvideo;
    private String flpgShowType;
    /**
     * nearbyIsblank is a String, not a flag, so any text given is kept as is.
     */
    private String nearbyIsblank;
    private String entryFrom;
    private int isEnterGuide;
    /**
     * isPkReplay, isDanceReplay and isReplayVideo are ints, so values other than 0 and 1 are
     * stored unchecked.
     */
    private int isPkReplay;
    private int isDanceReplay;
    private int isReplayVideo;
    private String sid;
    /**
     * Each title string has a separate int type field. Nothing ties a title to its type, so set
     * both together.
     */
    private String recreason_title;
    private int recreason_title_type;
    private String liveroom_title;
    private int liveroom_title_type;
    private int insertStatus;
    private String clientAb;
    private int singerUIType;
    private int accompanyType;

    public void setSubCid(String subCid) {
        this.subCid = subCid;
    }

    public void setLeftTag(String leftTag) {
        this.leftTag = leftTag;
    }

    public void setRightIcon(String rightIcon) {
        this.rightIcon = rightIcon;
    }

    public void setGeneralIndex(int generalIndex) {
        this.generalIndex = generalIndex;
    }

    public void setRecommendIdx(int recommendIdx) {
        this.recommendIdx = recommendIdx;
    }

    public void setNewRightIcon(String newRightIcon) {
        this.newRightIcon = newRightIcon;
    }

    public void setLeftBottomTag(String leftBottomTag) {
        this.leftBottomTag = leftBottomTag;
    }

    public void setPersonNumConfig(int personNumConfig) {
        this.personNumConfig = personNumConfig;
    }

    public void setLiveCast(int liveCast) {
        this.liveCast = liveCast;
    }

    public void setRoomCast(int roomCast) {
        this.roomCast = roomCast;
    }

    public void setFromCid(String fromCid) {
        this.fromCid = fromCid;
    }

    public void setFromSubCid(String fromSubCid) {
        this.fromSubCid = fromSubCid;
    }

    public void setFromPageListType(String fromPageListType) {
        this.fromPageListType = fromPageListType;
    }

    public void setShortvideo(int shortvideo) {
        this.shortvideo = shortvideo;
    }

    public void setFlpgShowType(String flpgShowType) {
        this.flpgShowType = flpgShowType;
    }

    public void setNearbyIsblank(String nearbyIsblank) {
        this.nearbyIsblank = nearbyIsblank;
    }

    public void setEntryFrom(String entryFrom) {
        this.entryFrom = entryFrom;
    }

    public void setIsEnterGuide(int isEnterGuide) {
        this.isEnterGuide = isEnterGuide;
    }

    public void setIsPkReplay(int isPkReplay) {
        this.isPkReplay = isPkReplay;
    }

    public void setIsDanceReplay(int isDanceReplay) {
        this.isDanceReplay = isDanceReplay;
    }

    public void setIsReplayVideo(int isReplayVideo) {
        this.isReplayVideo = isReplayVideo;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setRecreason_title(String recreason_title) {
        this.recreason_title = recreason_title;
    }

    public void setRecreason_title_type(int recreason_title_type) {
        this.recreason_title_type = recreason_title_type;
    }

    public void setLiveroom_title(String liveroom_title) {
        this.liveroom_title = liveroom_title;
    }

    public void setLiveroom_title_type(int liveroom_title_type) {
        this.liveroom_title_type = liveroom_title_type;
    }

    public void setInsertStatus(int insertStatus) {
        this.insertStatus = insertStatus;
    }

    public void setClientAb(String clientAb) {
        this.clientAb = clientAb;
    }

    public void setSingerUIType(int singerUIType) {
        this.singerUIType = singerUIType;
    }

    public void setAccompanyType(int accompanyType) {
        this.accompanyType = accompanyType;
    }

    /**
     * Takes a long directly, with no unit conversion or sign check, so a negative value is stored
     * as given.
     */
    public void setDur(long dur) {
        this.dur = dur;
    }
}
