/*
 * Contract for a page: its layout resource id plus show, hide and release callbacks.
 */
package com.zaltatro.yusheng.base;

public interface PageLifecycle {

    int getLayoutId();

    void onShow2();

    void onHide();

    void onRelease();

}
