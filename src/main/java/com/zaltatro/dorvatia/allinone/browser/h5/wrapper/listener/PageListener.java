package com.zaltatro.dorvatia.allinone.browser.h5.wrapper.listener;

/**
 * 页面状态监听
 */
public interface PageListener {
    void onVisibilityChanged(boolean visible);

    /**
     * Called before each touch event with whether the page is scrolled to its top. Listeners that
     * only follow visibility leave it as is.
     */
    default void onScrollAtTop(boolean atTop) {
    }
}
