package com.zaltatro.dorvatia.modul.mainframe.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class StarDiamondPushEntity implements BaseEntity {
    public String content;
    public String title;
    public String buttonText;
    public int displayTime;
    public int jumpType;
    public String mobileUrl;
    public int roomId;
    public String contentType;
    public static final int TYPE_BUBBLE = 1;
}
