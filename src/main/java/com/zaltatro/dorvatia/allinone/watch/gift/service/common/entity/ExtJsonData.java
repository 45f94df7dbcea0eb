package com.zaltatro.dorvatia.allinone.watch.gift.service.common.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The extra data sent with a roll gift: the point of each roll and the random seeds of the
 * animation.
 */
public class ExtJsonData implements BaseEntity {
    public int[] roll;
    public String[] rollSeed;
}
