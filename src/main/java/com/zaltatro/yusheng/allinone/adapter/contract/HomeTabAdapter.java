package com.zaltatro.yusheng.allinone.adapter.contract;

/**
 * 首页分类 tab 宿主接口
 */
public interface HomeTabAdapter {

    /** Whether the tab with this id lists rooms by the user's location. */
    boolean isLocationTab(int tabId);
}
