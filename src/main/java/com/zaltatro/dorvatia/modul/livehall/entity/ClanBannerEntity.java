package com.zaltatro.dorvatia.modul.livehall.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One banner of the clan banner gallery: the picture it shows.
 */
public class ClanBannerEntity implements BaseEntity {

    public String image;
}
