package com.zaltatro.dorvatia.allinone.watch.recommend.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One loaded page of a recommended room list: its rows and whether a next page exists.
 */
public class RecommendListProtocolEntity {
    private boolean hasNextPage;
    private List<RecommendListUiEntity> list = new ArrayList<>();

    public boolean hasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    /** Never null; empty for a page without rooms. */
    public List<RecommendListUiEntity> getList() {
        return list;
    }

    public void setList(List<RecommendListUiEntity> list) {
        this.list = list != null ? list : new ArrayList<RecommendListUiEntity>();
    }

    @Override
    public String toString() {
        return "RecommendListProtocolEntity{hasNextPage=" + hasNextPage + ", size=" + list.size() + "}";
    }
}
