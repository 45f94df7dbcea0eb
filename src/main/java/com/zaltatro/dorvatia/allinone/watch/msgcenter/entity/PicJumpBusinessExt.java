package com.zaltatro.dorvatia.allinone.watch.msgcenter.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Extension of a picture message that opens a page when tapped (type 122): the picture and the
 * url it opens.
 */
public class PicJumpBusinessExt extends MsgFollowInfo implements BaseEntity {
    private String jumpUrl = "";
    private String picUrl = "";

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
