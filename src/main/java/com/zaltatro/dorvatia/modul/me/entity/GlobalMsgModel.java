package com.zaltatro.dorvatia.modul.me.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Body of a global (type 50) or light-plate (type 53) system message. A linkRoomId other than 0
 * leads into that room, otherwise url, if set, is opened.
 */
public class GlobalMsgModel implements BaseEntity {

    public String title;

    public String msg;

    public String mobImgUrl;

    public String url;

    public long linkRoomId;
}
