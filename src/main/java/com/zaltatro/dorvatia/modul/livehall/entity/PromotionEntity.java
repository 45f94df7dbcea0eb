package com.zaltatro.dorvatia.modul.livehall.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One promotion banner of the live hall: its name (sent with the click statistics), the banner
 * image and the app jump config, a JSON object such as {"jumpIndex":1}.
 */
public class PromotionEntity implements BaseEntity {

    public String name;

    public String icon;

    public String appUrl;
}
