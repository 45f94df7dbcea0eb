package com.zaltatro.android.kuqun.kuqunchat.slidenext;

import com.zaltatro.android.kuqun.main.entity.MiniChildBean;

import java.util.ArrayList;

/**
 * Posted when the slide delegate loaded a page of the room list for the home page's tab: the page
 * number, whether more pages can be loaded, and a copy of the loaded rooms.
 */
public class SlideListLoadedEvent {
    public final int currentListPage;
    public final boolean isCanLoadMore;
    public final ArrayList<MiniChildBean> list;

    public SlideListLoadedEvent(int currentListPage, boolean isCanLoadMore, ArrayList<MiniChildBean> list) {
        this.currentListPage = currentListPage;
        this.isCanLoadMore = isCanLoadMore;
        this.list = list;
    }
}
