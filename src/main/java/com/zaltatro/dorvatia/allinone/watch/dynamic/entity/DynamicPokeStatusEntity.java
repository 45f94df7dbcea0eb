package com.zaltatro.dorvatia.allinone.watch.dynamic.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Whether the user may poke the star to post a new dynamic.
 */
public class DynamicPokeStatusEntity implements BaseEntity {
    /** 1 when poking is open. */
    private int pokeStatus;

    public boolean isPokeEnable() {
        return pokeStatus == 1;
    }
}
