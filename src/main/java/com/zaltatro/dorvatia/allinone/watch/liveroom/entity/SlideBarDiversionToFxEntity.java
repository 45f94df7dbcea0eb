package com.zaltatro.dorvatia.allinone.watch.liveroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The diversion card of the room's side bar: its background, icon and the texts shown when the
 * app is already installed or not, and where a tap leads (type 2 opens url, otherwise the app).
 */
public class SlideBarDiversionToFxEntity implements BaseEntity {
    public String backImg = "";
    public String icon = "";
    public String hasDownLoadMainText = "";
    public String hasDownLoadSubText = "";
    public String noDownLoadMainText = "";
    public String noDownLoadSubText = "";
    public int type;
    public String url = "";
}
