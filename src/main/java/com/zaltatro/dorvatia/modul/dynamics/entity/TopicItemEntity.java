/*
 * Data holder for one topic row: text, id, detail, image, message count, heat, UI type and two UI
 * flags, with empty-string defaults for the text fields. Two topics are equal when their ids
 * match, and hashCode follows the id, so sets and maps treat topics with the same id as one entry.
 */
package com.zaltatro.dorvatia.modul.dynamics.entity;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * 话题
 */
public class TopicItemEntity implements BaseEntity {

    private String content = "";

    private String id = "";

    private String detail = "";

    private int newMsgCount;

    private String img = "";
    
    private int uiType;

    private int heat;
    
    private boolean isEditMode = false;

    /** 是否点过 */
    private boolean hasClick = false;
    
    public boolean _IsSearch = true;//显示在搜索列表

	public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getNewMsgCount() {
        return newMsgCount;
    }

    public void setNewMsgCount(int newMsgCount) {
        this.newMsgCount = newMsgCount;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getUiType() {
        return uiType;
    }

    public void setUiType(int uiType) {
        this.uiType = uiType;
    }

    public int getHeat() {
        return heat;
    }

    public void setHeat(int heat) {
        this.heat = heat;
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    public void setEditMode(boolean isEditMode) {
        this.isEditMode = isEditMode;
    }

    public boolean isHasClick() {
        return hasClick;
    }

    public void setHasClick(boolean hasClick) {
        this.hasClick = hasClick;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Any TopicItemEntity with the same id is equal, whatever its other fields. If this id is
        // null, the exception is swallowed and super.equals falls back to identity, which returns
        // false here because the same-object case was handled above.
        try {
            if (o == null || !(o instanceof TopicItemEntity)) {
                return false;
            }
            TopicItemEntity t = (TopicItemEntity) o;
            return this.id.equals(t.id);
        } catch (Exception e) {
        }
        return super.equals(o);
    }
    
    /**
     * A non-null id hashes by value, so equal ids share a hash. Otherwise the identity hash is
     * used.
     */
    @Override
    public int hashCode() {
        if(id != null){
            return id.hashCode();
        }
        return super.hashCode();
    }
}
