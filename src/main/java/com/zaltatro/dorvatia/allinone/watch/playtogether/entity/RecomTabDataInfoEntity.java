package com.zaltatro.dorvatia.allinone.watch.playtogether.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * A classify banner of the play list: a tab's column title and the rooms it recommends.
 */
public class RecomTabDataInfoEntity implements BaseEntity {
    public int tabId;
    public String columnName = "";
    public List<PlayRecomRoomEntity> dataList;
}
