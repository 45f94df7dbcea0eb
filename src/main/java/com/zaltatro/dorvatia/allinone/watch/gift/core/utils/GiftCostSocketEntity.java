/*
 * The gift spending-limit reminder uses the shared mobile socket envelope, with its payload typed
 * as GiftCostLimitEntity.
 */
package com.zaltatro.dorvatia.allinone.watch.gift.core.utils;

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;

/**
 * 送礼消费限额提醒（socket 300128），content 为限额信息
 */
public class GiftCostSocketEntity extends MobileSocketEntity {
    public GiftCostLimitEntity content;
}
