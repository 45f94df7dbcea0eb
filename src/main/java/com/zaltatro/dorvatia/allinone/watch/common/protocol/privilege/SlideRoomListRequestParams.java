/*
 * Holds the query fields of the slide room-list requests and turns them into a JSONObject. The
 * setters are chained through self(), and toJson is the only reader of slideMode, recommendType
 * and the source and song fields. With nothing set, toJson gives
 * {"isRefresh":0,"slideMode":0,"page":1,"pageSize":20,"pageIndex":0,"roomId":0,"kugouId":0,"recommend_type":0}
 * and no string keys.
 */
package com.zaltatro.dorvatia.allinone.watch.common.protocol.privilege;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parameters of the slide room-list requests (the rooms a viewer swipes to from a live room): the
 * page asked for, the current room and its star, how the room was entered and the song it came
 * from. B is the concrete builder, so each setter returns it.
 */
public abstract class SlideRoomListRequestParams<B extends SlideRoomListRequestParams<B>> {
    private boolean refresh;
    private boolean slideMode;
    /**
     * Pages start at 1 unless setPage changes it, while pageIndex below defaults to 0.
     */
    private int page = 1;
    /**
     * Defaults to 20 rooms a page when setPageSize is never called.
     */
    private int pageSize = 20;
    private int pageIndex;
    private long roomId;
    private long kugouId;
    private int recommendType;
    /**
     * These five strings default to null, and toJson leaves their keys out while they stay null.
     */
    private String enterRoomSource;
    private String songName;
    private String songHash;
    private String singerName;
    private String cid;

    /**
     * Each subclass returns this typed as B, so the setters inherited from here return the
     * concrete subclass instead of the base type.
     */
    protected abstract B self();

    public B setRefresh(boolean refresh) {
        this.refresh = refresh;
        return self();
    }

    public B setSlideMode(boolean slideMode) {
        this.slideMode = slideMode;
        return self();
    }

    public B setPage(int page) {
        this.page = page;
        return self();
    }

    public B setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return self();
    }

    /** The page of the room list the current room was on. */
    public B setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
        return self();
    }

    public B setRoomId(long roomId) {
        this.roomId = roomId;
        return self();
    }

    public B setKugouId(long kugouId) {
        this.kugouId = kugouId;
        return self();
    }

    public B setRecommendType(int recommendType) {
        this.recommendType = recommendType;
        return self();
    }

    public B setEnterRoomSource(String enterRoomSource) {
        this.enterRoomSource = enterRoomSource;
        return self();
    }

    public B setSongName(String songName) {
        this.songName = songName;
        return self();
    }

    public B setSongHash(String songHash) {
        this.songHash = songHash;
        return self();
    }

    public B setSingerName(String singerName) {
        this.singerName = singerName;
        return self();
    }

    public B setCid(String cid) {
        this.cid = cid;
        return self();
    }

    public boolean isRefresh() {
        return refresh;
    }

    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public long getRoomId() {
        return roomId;
    }

    public long getKugouId() {
        return kugouId;
    }

    public String getCid() {
        return cid;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // The booleans are sent as 1 or 0 rather than true or false. For example,
            // setRefresh(true) puts "isRefresh":1.
            json.put("isRefresh", refresh ? 1 : 0);
            json.put("slideMode", slideMode ? 1 : 0);
            json.put("page", page);
            json.put("pageSize", pageSize);
            json.put("pageIndex", pageIndex);
            json.put("roomId", roomId);
            json.put("kugouId", kugouId);
            // This key is written in snake case, unlike the other keys.
            json.put("recommend_type", recommendType);
            // putOpt skips a null value, so an unset string adds no key. An empty string is still
            // sent.
            json.putOpt("enterRoomSource", enterRoomSource);
            json.putOpt("songName", songName);
            json.putOpt("songHash", songHash);
            json.putOpt("singerName", singerName);
            json.putOpt("cid", cid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
