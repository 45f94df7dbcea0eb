package com.zaltatro.dorvatia.modul.excellent.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One excellent game video of a player: the dynamic that holds it and its owner.
 */
public class GameExcellentEntity implements BaseEntity {
    public String dynamicId = "";
    public long kugouId;
}
