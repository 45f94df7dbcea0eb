package com.zaltatro.dorvatia.allinone.watch.partyroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The VIP guide dialog's picture and text.
 */
public class PrVipGuideInfoEntity implements BaseEntity {
    public String imgUrl = "";
    public String introduce = "";
}
