/*
 * Groups one gift-bar category, by name and id, with its gifts. The name defaults to empty and the
 * gift list stays null until set.
 */
package com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;

import java.util.List;

/**
 * @Description: 礼物栏 - 分类及其礼物集合
 */
public class LastGiftListEntity implements BaseEntity {
    public String categoryName = "";
    public int categoryId;
    public List<GiftListInfo.GiftList> giftList;
}
