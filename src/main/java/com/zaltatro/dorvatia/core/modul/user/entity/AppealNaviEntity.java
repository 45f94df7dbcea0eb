package com.zaltatro.dorvatia.core.modul.user.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One way of appealing the young mode: its name, its type (1 real-name check, 2 appeal web page
 * at url) and, for the web page, its url.
 */
public class AppealNaviEntity implements BaseEntity {
    public int appealType;
    public String appealName = "";
    public String url = "";
}
