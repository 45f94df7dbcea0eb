package com.zaltatro.dorvatia.modul.starfan.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The signed-in user's star-fan standing with one star: the fan level, the value gathered in it
 * (levelStart..levelEnd is the level's range) and the speeder that adds to it.
 */
public class StarFanEntity implements BaseEntity {
    public long starKugouId;
    public String starName;
    public int level;
    public int currentValue;
    public int levelStart;
    public int levelEnd;
    /** The speeder now on for the star; 0 none. */
    public int speeder;
}
