package com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The daily limits of the special (specialType 10) gifts: per gift, how many the user may send a
 * day and how many were sent today.
 */
public class DailyGiftLimitEntity implements BaseEntity {
    public List<Item> list = new ArrayList<>();

    public static class Item implements BaseEntity {
        public int giftId;
        public int dailyLimit;
        public int sentNum;
    }
}
