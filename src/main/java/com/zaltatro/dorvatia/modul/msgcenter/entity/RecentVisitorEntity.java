package com.zaltatro.dorvatia.modul.msgcenter.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One recent visitor of the user's profile: avatar, nickname and signature, when the visit was,
 * age and city; oversea 1 marks an overseas user, whose signature and city are not shown.
 */
public class RecentVisitorEntity implements BaseEntity {
    /** The visitor's account, for opening the visitor's profile. */
    public long kugouId;
    public String userLogo = "";
    public String nickName = "";
    public String textSign = "";
    public long visitTime;
    public int age;
    public String cityName = "";
    public int oversea;
}
