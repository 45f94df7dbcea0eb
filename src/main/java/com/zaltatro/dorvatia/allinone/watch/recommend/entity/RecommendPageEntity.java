package com.zaltatro.dorvatia.allinone.watch.recommend.entity;

import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase;

/**
 * What one page of a recommended room list asks for: the category (cid), how many rooms a row
 * shows, the ui mode, whether the load is an automatic refresh, and the page itself.
 */
public class RecommendPageEntity {
    private boolean autoRefresh;
    private int roomRow;
    private long cId;
    private int uiMode;
    private ListPageBase.PageRequest pageItem;

    public boolean isAutoRefresh() {
        return autoRefresh;
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    public int getRoomRow() {
        return roomRow;
    }

    public void setRoomRow(int roomRow) {
        this.roomRow = roomRow;
    }

    public long getcId() {
        return cId;
    }

    public void setcId(long cId) {
        this.cId = cId;
    }

    public int getUiMode() {
        return uiMode;
    }

    public void setUiMode(int uiMode) {
        this.uiMode = uiMode;
    }

    /** Null when the caller does not page (the first page is then loaded). */
    public ListPageBase.PageRequest getPageItem() {
        return pageItem;
    }

    public void setPageItem(ListPageBase.PageRequest pageItem) {
        this.pageItem = pageItem;
    }

    @Override
    public String toString() {
        return "RecommendPageEntity{autoRefresh=" + autoRefresh + ", roomRow=" + roomRow + ", cId=" + cId
                + ", uiMode=" + uiMode + ", page=" + (pageItem != null ? pageItem.getPage() : 1) + "}";
    }
}
