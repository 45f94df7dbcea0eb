package com.zaltatro.dorvatia.core.modul.recharge.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * An activity banner of the recharge page: what a click does (actionType 1 opens link in the
 * browser, 2 jumps to a page of the app given by jumpPageType and jumpSubPage).
 */
public class RechargeBannerEntity implements BaseEntity {
    private int actionType;
    private String link = "";
    private int jumpPageType;
    private int jumpSubPage;
    /** The banner's picture. */
    private String imgUrl = "";

    public int getActionType() {
        return actionType;
    }

    public String getLink() {
        return link;
    }

    public int getJumpPageType() {
        return jumpPageType;
    }

    public int getJumpSubPage() {
        return jumpSubPage;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
