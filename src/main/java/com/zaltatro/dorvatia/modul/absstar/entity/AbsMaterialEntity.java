/*
 * Holds the shared fields of a selectable avatar material: its ids and type codes, preview picture
 * URL, selection flag and download status. Subclasses supply the Parcelable handling and decide
 * which send types count as a suit.
 */
package com.zaltatro.dorvatia.modul.absstar.entity;

import android.os.Parcelable;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * 说明：素材实体基类
 */
public abstract class AbsMaterialEntity implements Parcelable, BaseEntity {
    public static final int ID_CUSTOM = -999;
    public int materialId;
    public int materialType;
    public int materialSendType;
    public String briefPicUrl;
    public boolean isSelect;

    /**
     * Volatile so a status written on one thread is seen by readers on another; it starts at 1.
     */
    public volatile int downloadStatus = 1;

    /**
     * 是否为套装类型
     */
    public abstract boolean isSuitType();

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public boolean isSelect() {
        return isSelect;
    }

    /**
     * True only for send type 301, the single sub-entry of the type-300 group built by
     * AbsStarChooseEntity.create.
     */
    public boolean isAction() {
        return materialSendType == 301;
    }

    public int getMaterialType() {
        return materialType;
    }

    public int getMaterialId() {
        return materialId;
    }

    public int getMaterialSendType() {
        return materialSendType;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public String getBriefPicUrl() {
        return briefPicUrl;
    }
}
