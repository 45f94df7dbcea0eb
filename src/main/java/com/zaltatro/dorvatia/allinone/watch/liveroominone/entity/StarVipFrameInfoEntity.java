package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class StarVipFrameInfoEntity implements BaseEntity {
    private String bgUrl;
    private String headUrl;
    private String hSideUrl;
    private String lSideUrl;
    private String rSideUrl;
    private int frameId;

    public String getBgUrl() {
        return bgUrl;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String gethSideUrl() {
        return hSideUrl;
    }

    public String getlSideUrl() {
        return lSideUrl;
    }

    public String getrSideUrl() {
        return rSideUrl;
    }

    public int getFrameId() {
        return frameId;
    }
}
