package com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * One page of the accompaniment search: the songs found and how many there are in all.
 */
public class YsKtvAccSearchSongEntity implements BaseEntity {
    private int total;
    private List<YsKtvAccSearchSongItem> lists;

    public int getTotal() {
        return total;
    }

    public List<YsKtvAccSearchSongItem> getLists() {
        return lists;
    }
}
