package com.zaltatro.dorvatia.modul.mainframe.helper;

/**
 * 为tab的子页暴露的接口，子页可以通过此接口来操作宿主
 */
public interface TabPageCallback {

    /**
     * 将页面对应的Presenter注册到宿主，宿主后续可以操作Presenter
     * @param presenter
     */
    void bind(MiniProgramTabListener presenter);

    /**
     * 当需要刷新状态时进行提示
     * @param isNeedRefresh
     */
    void setRefreshing(boolean isNeedRefresh);

    /**
     * 询问当前页面是否是选中的
     * @return 选中返回true
     */
    boolean isSelected2();

    /**
     * 询问当前页面是否还在接口请求未回的状态
     * @return 接口请求未回返回true
     */
    boolean isLoading();
}
