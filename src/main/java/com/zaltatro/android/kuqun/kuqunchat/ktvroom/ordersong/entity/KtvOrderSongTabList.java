/*
 * Holds one page of ordered or sung songs together with a total count, and isInvalid tells callers
 * whether the page has anything to show.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * 已点 & 已唱
 */
public class KtvOrderSongTabList implements BaseEntity {
    private List<YsKtvBaseSongInfo> list;
    private int totalCount = 0;

    /**
     * Either condition alone makes the page invalid: totalCount 5 with an empty list is invalid,
     * and so is a list of 3 songs with totalCount 0.
     */
    public boolean isInvalid() {
        return totalCount == 0 || list == null || list.isEmpty();
    }

    public List<YsKtvBaseSongInfo> getSongList() {
        return list;
    }

    public void setList(List<YsKtvBaseSongInfo> list) {
        this.list = list;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
