package com.zaltatro.dorvatia.modul.signin.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * A sign-in activity: its id and name, its type (0 a picture page opening link; 1 and 2 gift
 * activities with their gift list), the picture and the link.
 */
public class NewSignEntity implements BaseEntity {
    public String actId;
    public String actName;
    public String picture_link;
    public String link;
    public int actType;
    public List<Object> actGiftList;
}
