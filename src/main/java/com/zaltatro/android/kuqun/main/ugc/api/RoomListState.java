/*
 * Holds paging state for a room list: the current page, the page size and whether an empty view
 * should show, with only a weak reference to the owning fragment so this holder does not keep it
 * alive.
 */
package com.zaltatro.android.kuqun.main.ugc.api;

import com.zaltatro.android.common.delegate.DelegateFragment;

import java.lang.ref.WeakReference;

public class RoomListState {
    private boolean isRefreshing = false;
    private WeakReference<DelegateFragment> fragmentRef;
    protected boolean showEmpty = false;
    private int page;
    private int pageSize = 10;//默认
    private int sortMode = 0 ;

    public RoomListState(DelegateFragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }


    /**
     * Always resets the page size to 10 and clears showEmpty, whatever was set before.
     */
    public void setPage(int page) {
        setPageState(page, false, 10);
    }

    public void setPageState(int pageResult, boolean showEmpty, int pageSize) {
        this.showEmpty = showEmpty;
        this.page = pageResult;
        this.pageSize = pageSize;
    }

}
