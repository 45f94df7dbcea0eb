/*
 * Carries the values for opening one category's home list page as plain getters and setters with
 * no logic of its own. Every String field starts as an empty string, so a value never set reads
 * back as "" rather than null, while an unset int reads back as 0.
 */
package com.zaltatro.dorvatia.allinone.watch.category.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * What opens the home list page of one category: the category (id, name, refresh mode), where the
 * user came from (enter source, source category ids, list page type).
 */
public class OpenHomeListActivityEntity implements BaseEntity {
    private int cId;
    private String cName = "";
    private int refreshMode;
    private int enterSource;
    /**
     * The source category ids are held as text, unlike cId, so a caller must turn a numeric id
     * into a string before setting it.
     */
    private String fromCid = "";
    private String fromSubCid = "";
    /**
     * Its getter and setter keep the underscored name: getFrom_listpg_type and
     * setFrom_listpg_type.
     */
    private String from_listpg_type = "";

    public int getcId() {
        return cId;
    }

    public void setcId(int cId) {
        this.cId = cId;
    }

    public String getcName() {
        return cName;
    }

    public void setcName(String cName) {
        this.cName = cName;
    }

    public int getRefreshMode() {
        return refreshMode;
    }

    public void setRefreshMode(int refreshMode) {
        this.refreshMode = refreshMode;
    }

    public int getEnterSource() {
        return enterSource;
    }

    public void setEnterSource(int enterSource) {
        this.enterSource = enterSource;
    }

    public String getFromCid() {
        return fromCid;
    }

    public void setFromCid(String fromCid) {
        this.fromCid = fromCid;
    }

    public String getFromSubCid() {
        return fromSubCid;
    }

    public void setFromSubCid(String fromSubCid) {
        this.fromSubCid = fromSubCid;
    }

    public String getFrom_listpg_type() {
        return from_listpg_type;
    }

    public void setFrom_listpg_type(String from_listpg_type) {
        this.from_listpg_type = from_listpg_type;
    }
}
