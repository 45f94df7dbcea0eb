package com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Fields every room BI event carries: category, list page type, room position, room hot and the
 * viewer's intimacy level.
 */
public class BaseRoomBiEntity implements BaseEntity {
    private long roomHot;
    private int intimacyLevel;
    private String cid;
    private String listPageType;
    private int roomIndex;

    public void setRoomHot(long roomHot) {
        this.roomHot = roomHot;
    }

    public void setIntimacyLevel(int intimacyLevel) {
        this.intimacyLevel = intimacyLevel;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setListPageType(String listPageType) {
        this.listPageType = listPageType;
    }

    public void setRoomIndex(int roomIndex) {
        this.roomIndex = roomIndex;
    }

    public String getCid() {
        return cid;
    }

    public String getListPageType() {
        return listPageType;
    }
}
