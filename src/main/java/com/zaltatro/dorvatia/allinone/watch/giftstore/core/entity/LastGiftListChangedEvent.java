/*
 * Carries no data; the event's type alone signals that a gift list changed.
 */
package com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * @Description: 礼物列表改变事件
 */
public class LastGiftListChangedEvent implements BaseEntity {
    public LastGiftListChangedEvent() {
    }
}
