/*
 * Every setter stores its argument unchanged, with no null or range check, so a field never set
 * stays null or 0. EnterRoomBiEntity, ExitRoomBiEntity and the two slide records extend this class
 * and add their own fields.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Fields every room BI event carries: category, list page type, room position, room hot and the
 * viewer's intimacy with the star (level, type, nameplate, light-up, total and latest rise with
 * its tips).
 */
public class BaseRoomBiEntity implements BaseEntity {
    private long roomHot;
    private int intimacyLevel;
    private String cid;
    private String listPageType;
    /**
     * Unset reads as 0, the same as a real first position, so the two cannot be told apart once
     * stored.
     */
    private int roomIndex;
    private int intimacy;
    private String tips;
    private int totalIntimacy;
    private int intimacyType;
    private String intimacyName;
    private int intimacyLightUp;
    /**
     * OutsideEntrySourceHelper.getSource never returns null, so a value taken from it arrives here
     * as a string that is empty when there was no outside entry.
     */
    private String outsideEntrySource;

    public void setOutsideEntrySource(String outsideEntrySource) {
        this.outsideEntrySource = outsideEntrySource;
    }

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

    /**
     * cid and listPageType are the only fields with getters; every other field is written here and
     * read by nothing in this class.
     */
    public String getCid() {
        return cid;
    }

    public String getListPageType() {
        return listPageType;
    }

    public void setIntimacy(int intimacy) {
        this.intimacy = intimacy;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setTotalIntimacy(int totalIntimacy) {
        this.totalIntimacy = totalIntimacy;
    }

    public void setIntimacyType(int intimacyType) {
        this.intimacyType = intimacyType;
    }

    public void setIntimacyName(String intimacyName) {
        this.intimacyName = intimacyName;
    }

    public void setIntimacyLightUp(int intimacyLightUp) {
        this.intimacyLightUp = intimacyLightUp;
    }
}
