package com.zaltatro.dorvatia.allinone.watch.songsquare.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The prices (星币) a user picks from when offering a song reward: the base price, which is also
 * the lowest custom price, and the second and third price buttons.
 */
public class RewardConfig implements BaseEntity {
    public int basePrice;
    public int secondPrice;
    public int thirdPrice;
}
