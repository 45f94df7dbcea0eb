package com.zaltatro.dorvatia.modul.livehall.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * A "promotionBanner" item of the category list: the promotions its banner shows.
 */
public class PromotionBannerInfo implements BaseEntity {
    public List<PromotionEntity> promotionList;
}
