package com.zaltatro.allinone.watch.dynamic.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A star's self-introduction as the star page's top card shows it, with the platform the star
 * registered from (taken from the star's info, not from this answer).
 */
public class StarIntroduceEntity implements BaseEntity {
    private String starIntroduce;
    private int registerFrom;

    public String getStarIntroduce() {
        return starIntroduce;
    }

    public void setStarIntroduce(String starIntroduce) {
        this.starIntroduce = starIntroduce;
    }

    public int getRegisterFrom() {
        return registerFrom;
    }

    public void setRegisterFrom(int registerFrom) {
        this.registerFrom = registerFrom;
    }
}
