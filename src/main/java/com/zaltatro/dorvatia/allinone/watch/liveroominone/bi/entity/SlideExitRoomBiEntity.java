/*
 * A record of the exit BI event for a room left after sliding. It holds every field of
 * SlideEnterRoomBiEntity, plus dur and the live room title with its type. Each setter stores its
 * argument unchanged, so a field that is never set stays null or 0.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.entity;

public class SlideExitRoomBiEntity extends BaseRoomBiEntity {
    private long dur;
    private String sid;
    /**
     * This field is private, unlike the public slideSourceId of SlideEnterRoomBiEntity, so
     * setSlideSourceId is the only way to set it.
     */
    private long slideSourceId;
    private int liveCast;
    private int roomCast;
    private int isPk;
    private String fromCid;
    private String fromSubCid;
    private String fromPageListType;
    private String nearbyIsblank;
    private int sourceType;
    private String subCid;
    private String clientAb;
    private int singerUIType;
    /**
     * The title and its int type are set separately, and nothing here keeps the two in step.
     */
    private String liveroom_title;
    private int liveroom_title_type;

    public void setSid(String sid) {
        this.sid = sid;
    }

    /**
     * Takes a long, while the slide enter record's setter takes an int. Any int value is accepted
     * here without a cast.
     */
    public void setSlideSourceId(long slideSourceId) {
        this.slideSourceId = slideSourceId;
    }

    public void setLiveCast(int liveCast) {
        this.liveCast = liveCast;
    }

    public void setRoomCast(int roomCast) {
        this.roomCast = roomCast;
    }

    public void setIsPk(int isPk) {
        this.isPk = isPk;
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

    public void setNearbyIsblank(String nearbyIsblank) {
        this.nearbyIsblank = nearbyIsblank;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setSubCid(String subCid) {
        this.subCid = subCid;
    }

    public void setClientAb(String clientAb) {
        this.clientAb = clientAb;
    }

    public void setSingerUIType(int singerUIType) {
        this.singerUIType = singerUIType;
    }

    public void setLiveroom_title(String liveroom_title) {
        this.liveroom_title = liveroom_title;
    }

    public void setLiveroom_title_type(int liveroom_title_type) {
        this.liveroom_title_type = liveroom_title_type;
    }

    /**
     * dur is stored with no check or conversion and stays 0 if this setter is never called.
     */
    public void setDur(long dur) {
        this.dur = dur;
    }
}
