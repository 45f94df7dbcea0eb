/*
 * Wraps the content of a gift-upgrade-activity-ended notice: an event type, a gift id and a mobile
 * image. Its strings default to empty.
 */
package com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * 礼物升级活动结束
 */
public class GiftUpgradeOverEntity implements BaseEntity {
    public GiftUpgradeOverContent content;

    public static class GiftUpgradeOverContent implements BaseEntity {
        public String eventType = "";
        public int giftId;
        public String mobileImage = "";
    }
}
