package com.zaltatro.dorvatia.modul.mainframe.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.category.entity.HomeRoom;

import java.util.List;

/**
 * A vertical rank card of the home list: the rooms it ranks.
 */
public class VerticalRankListEntity implements BaseEntity {
    public List<HomeRoom> list;
}
