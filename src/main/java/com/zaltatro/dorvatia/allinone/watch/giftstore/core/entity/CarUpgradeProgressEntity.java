package com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The user's progress towards the next car of the upgrade gift: current of total points, the
 * next car's image, and whether the top car is already reached. Also posted on the event bus
 * when it changes.
 */
public class CarUpgradeProgressEntity implements BaseEntity {
    public boolean topLevel;
    public long current;
    public long total;
    public String img = "";
}
