package com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings of the upgrade gift: the cars it can turn into, each with its own gift id, name,
 * images and price in coins.
 */
public class UpgradeGiftConfigEntity implements BaseEntity {
    public List<UpgradeCarGift> carGiftList = new ArrayList<>();

    public static class UpgradeCarGift implements BaseEntity {
        public int giftId;
        public String name = "";
        public String img = "";
        public String giftImg = "";
        public int coin;
    }
}
