package com.zaltatro.dorvatia.modul.mainframe.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One image of a star's cover set. imgType tells what the image is for (10 head, 11 cover).
 */
public class KumaoCoverEntity implements BaseEntity {
    public int imgType;
    public String url;
}
