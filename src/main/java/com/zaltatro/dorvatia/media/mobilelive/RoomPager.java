package com.zaltatro.dorvatia.media.mobilelive;

import com.zaltatro.dorvatia.entity.RequestParam;

/**
 * 滑动房间列表的分页加载接口。
 */
public interface RoomPager {

    /**
     * 设置当前房间在列表所在页
     */
    void setPageIndex(int pageIndex);

    /**
     * 判断是否支持加载更多
     */
    boolean isLoadMoreAllowed();

    /**
     * 判断是否能加载下一页
     */
    boolean canLoadNextPage(RequestParam requestParam);

    /**
     * 加载下一页房间数据
     */
    void loadNextPage(RequestParam requestParam);

    /**
     * True while a page request is in flight. The pagers here ignore a second request until the
     * first one finishes.
     */
    boolean isLoading();
}
