/*
 * Holds one page of home-list items with a next-page flag and a preload marker.
 */
package com.zaltatro.dorvatia.modul.mainframe.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

public class HomeListProtocolEntity implements BaseEntity {
    /**
     * Stored as an int, and only 1 reads as true, so a value of 2 gives false. The setter writes 1
     * or 0.
     */
    private int hasNextPage;
    private List<HomeListUiEntity> list;
    private boolean isPreload;

    public boolean hasNextPage() {
        return hasNextPage == 1;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage ? 1 : 0;
    }

    public List<HomeListUiEntity> getList() {
        return list;
    }

    public void setList(List<HomeListUiEntity> list) {
        this.list = list;
    }

    public boolean isPreload() {
        return isPreload;
    }

    public void setPreload(boolean preload) {
        isPreload = preload;
    }
}
