/*
 * Holds one page of room list results: a total, a page index, rooms, groups and a title.
 */
package com.zaltatro.android.kuqun.main.entity;

import java.util.List;

public class RoomListData {
    public int totalCount;
    public int pageIndex;
    public List<RoomBaseInfo> rooms;
    public List<RoomGroupBean> groups;
    public String title;


    /**
     * PageInfo records the page number, page size and total together.
     */
    public static class PageInfo {
        public int pageNum;
        public int pageSize;
        public int total;

        public PageInfo(int pageNum, int pageSize, int total) {
            this.pageNum = pageNum;
            this.pageSize = pageSize;
            this.total = total;
        }
    }
    public PageInfo page;


}
