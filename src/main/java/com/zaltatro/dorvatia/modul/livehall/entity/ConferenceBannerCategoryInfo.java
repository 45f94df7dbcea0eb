package com.zaltatro.dorvatia.modul.livehall.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * A "conference_banner" item of the category list: the clan banners of its gallery.
 */
public class ConferenceBannerCategoryInfo implements BaseEntity {
    public List<ClanBannerEntity> bannerList;
}
