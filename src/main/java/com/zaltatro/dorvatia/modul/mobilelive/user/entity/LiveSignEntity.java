/*
 * Read-only holder for a signing prompt with getters only and no setters or constructor. The four
 * text fields default to empty strings and show defaults to zero.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class LiveSignEntity implements BaseEntity {
    /**
     * 签约标题
     */
    private String showTitle = "";
    /**
     * 签约昵称
     */
    private String showNick = "";
    /**
     * 签约内容
     */
    private String showContent = "";
    /**
     * 签约协议
     */
    private String agreement = "";
    /**
     * 是否显示
     */
    private int show;

    /**
     * Returns the raw flag as an int; callers decide which value means shown.
     */
    public int getShow() {
        return show;
    }

    public String getShowTitle() {
        return showTitle;
    }

    public String getShowNick() {
        return showNick;
    }

    public String getShowContent() {
        return showContent;
    }

    public String getAgreement() {
        return agreement;
    }
}
