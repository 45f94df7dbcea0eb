/*
 * An entity with no fields, marked only as a BaseEntity.
 */
package com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class CarUpgradeGiftEntity implements BaseEntity {
}
