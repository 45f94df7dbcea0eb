package com.zaltatro.dorvatia.modul.excellent.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * A page of the game video history: the excellent videos of one game type.
 */
public class GameHistoryEntity implements BaseEntity {
    public List<GameExcellentEntity> list;
}
