package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class StarVipFrameInfoEntity implements BaseEntity {
    private String bgUrl;
    private String headUrl;
    private String hSideUrl;
    private String lSideUrl;
    private String rSideUrl;
    private int frameId;
    /** How long the frame stays on, in seconds; a frame with none is not shown. */
    private long duration;
    /** Of two frames the one with the higher sort wins. */
    private int sort;
    /** The framed avatar image. */
    private String avatar;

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

    public long getDuration() {
        return duration;
    }

    public int getSort() {
        return sort;
    }

    public String getAvatar() {
        return avatar;
    }
}
