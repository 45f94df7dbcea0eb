package com.zaltatro.dorvatia.modul.mainframe.data;

public interface HomeListCallback {

    /**
     * 加载全量数据
     */
    void onRefreshed(int pageSize, boolean hasNextPage);

    /**
     * 加载下一页
     * @param prepend   在列表前面加数据
     * @param dataCount 本次加载的数量
     */
    void onPageLoaded(int pageSize, boolean hasNextPage, boolean prepend, int dataCount);

    void onLoadFailed(Integer code, String msg);

    /**
     * Called instead of onLoadFailed when the failure code is 600001.
     */
    void onNetworkError();
}
