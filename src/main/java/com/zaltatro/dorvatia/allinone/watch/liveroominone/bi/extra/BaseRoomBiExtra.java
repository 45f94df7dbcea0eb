package com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.extra;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.entity.CategoryEntity;

import java.util.List;

/**
 * What a room list item knows about a room for the enter-room BI event: where the list is, how
 * the item looked and which reports it allows. It travels with the room into the live room.
 */
public class BaseRoomBiExtra implements BaseEntity {
    private String listPageType;
    private String fromCid;
    private String fromSubCid;
    private String fromPageListType;
    private String recomJson;
    private String flpgShowType;
    private String nearbyIsblank;
    private int liveCast;
    private int roomCast;
    private int shortvideo;
    private int signType;
    private int shpShape;
    private int singerUIType;
    private int isDanceReplay;
    private int isReplayVideo;
    private int isEnterGuide;
    /** The most tags the item shows at its left, for lists that cap them. */
    private int leftTagMaxSize;
    private boolean featureItem;
    /** Whether the whole item was on screen when it was exposed. */
    private boolean allExposed;
    private boolean reportIntimacyEnable;
    private boolean reportRoomHotEnable = true;
    private Object rightIconEntity;
    private List<String> newRightIconEntity;
    private CategoryEntity category;
    /** The item is the talent headline of a list, at dataPositionInCollection within it, shown at the client time talentHeadlineClientTime. */
    public boolean talentHeadline;
    public int dataPositionInCollection;
    public long talentHeadlineClientTime;
    /** What the item leads to (a room or another kind of content), as the list reports it. */
    private int contentType;

    public String getListPageType() {
        return listPageType;
    }

    public void setListPageType(String listPageType) {
        this.listPageType = listPageType;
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

    public String getRecomJson() {
        return recomJson;
    }

    public void setRecomJson(String recomJson) {
        this.recomJson = recomJson;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getFlpgShowType() {
        return flpgShowType;
    }

    public String getNearbyIsblank() {
        return nearbyIsblank;
    }

    public void setNearbyIsblank(String nearbyIsblank) {
        this.nearbyIsblank = nearbyIsblank;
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

    public int getShortvideo() {
        return shortvideo;
    }

    public void setShortvideo(int shortvideo) {
        this.shortvideo = shortvideo;
    }

    public void setSignType(int signType) {
        this.signType = signType;
    }

    public void setShpShape(int shpShape) {
        this.shpShape = shpShape;
    }

    public void setSingerUIType(int singerUIType) {
        this.singerUIType = singerUIType;
    }

    public void setIsDanceReplay(int isDanceReplay) {
        this.isDanceReplay = isDanceReplay;
    }

    public void setIsReplayVideo(int isReplayVideo) {
        this.isReplayVideo = isReplayVideo;
    }

    public void setIsEnterGuide(int isEnterGuide) {
        this.isEnterGuide = isEnterGuide;
    }

    public void setAllExposed(boolean allExposed) {
        this.allExposed = allExposed;
    }

    public void setFeatureItem(boolean featureItem) {
        this.featureItem = featureItem;
    }

    public void setReportIntimacyEnable(boolean reportIntimacyEnable) {
        this.reportIntimacyEnable = reportIntimacyEnable;
    }

    public void setReportRoomHotEnable(boolean reportRoomHotEnable) {
        this.reportRoomHotEnable = reportRoomHotEnable;
    }

    public void setRightIconEntity(Object rightIconEntity) {
        this.rightIconEntity = rightIconEntity;
    }

    public void setNewRightIconEntity(List<String> newRightIconEntity) {
        this.newRightIconEntity = newRightIconEntity;
    }

    public CategoryEntity getCategory() {
        return category;
    }

    public void setCategory(CategoryEntity category) {
        this.category = category;
    }

    public int getLeftTagMaxSize() {
        return leftTagMaxSize;
    }

    public void setLeftTagMaxSize(int leftTagMaxSize) {
        this.leftTagMaxSize = leftTagMaxSize;
    }
}
