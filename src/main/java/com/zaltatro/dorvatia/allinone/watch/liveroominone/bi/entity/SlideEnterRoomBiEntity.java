/*
 * A record of the enter BI event for a room reached by sliding. It has fewer fields than
 * EnterRoomBiEntity and adds sourceType and slideSourceId. It has getters for liveCast, roomCast
 * and subCid, so only those three can be read back; the rest are only set.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.entity;

public class SlideEnterRoomBiEntity extends BaseRoomBiEntity {
    /**
     * This field is public, so it can be written directly and not just through setSlideSourceId.
     */
    public long slideSourceId;
    private String sid;
    private int liveCast;
    private int roomCast;
    /**
     * A 0 here is the same as never set, because this int has no separate unknown state.
     */
    private int isPk;
    private String fromCid;
    private String fromSubCid;
    private String fromPageListType;
    private int sourceType;
    private String subCid;
    private String clientAb;
    private String nearbyIsblank;
    private int singerUIType;

    public void setSid(String sid) {
        this.sid = sid;
    }

    public int getLiveCast() {
        return liveCast;
    }

    public void setLiveCast(int liveCast) {
        this.liveCast = liveCast;
    }

    public int getRoomCast() {
        return roomCast;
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

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public String getSubCid() {
        return subCid;
    }

    public void setSubCid(String subCid) {
        this.subCid = subCid;
    }

    public void setClientAb(String clientAb) {
        this.clientAb = clientAb;
    }

    public void setNearbyIsblank(String nearbyIsblank) {
        this.nearbyIsblank = nearbyIsblank;
    }

    public void setSingerUIType(int singerUIType) {
        this.singerUIType = singerUIType;
    }

    /**
     * Takes an int, which widens to the long field. EnterRoomBiExtra keeps its slide source id as
     * an int too, so that getter's value fits without a cast.
     */
    public void setSlideSourceId(int slideSourceId) {
        this.slideSourceId = slideSourceId;
    }
}
