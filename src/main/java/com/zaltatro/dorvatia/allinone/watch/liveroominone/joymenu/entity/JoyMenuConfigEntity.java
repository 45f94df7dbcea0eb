package com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One entry of the room's play (joy) menu, built from a {@link JoyMenuItemEntity}: what it opens
 * ({@link #type} "h5", "native" or "MP", with {@link #code} and {@link #url}) and how its red point
 * shows.
 */
public class JoyMenuConfigEntity implements BaseEntity {
    public String code;
    public String type;
    public String title;
    public String url;
    public String img;
    public String mustLogin;
    public String extParams;
    public int extParamsType;
    public String sideBarName;
    public int contentIndex;
    public int viewType;
    public int iconWidth;
    public int iconHeight;
    public boolean mShowRedPoint;
    public boolean realTimeShowRedPoint;
    public boolean mKucyShowRedPoint;
    public String redPointCount;
    public JoyMenuItemEntity itemEntity;
}
