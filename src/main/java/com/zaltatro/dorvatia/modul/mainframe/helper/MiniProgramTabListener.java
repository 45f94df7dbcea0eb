package com.zaltatro.dorvatia.modul.mainframe.helper;

/**
 * Registered by a tab host on its child page (TabPageCallback.bind); the page reports its list
 * scrolling through it so the host can move its own tab bar along.
 */
public interface MiniProgramTabListener {

    /**
     * Asked before the page scrolls from scrollY to newY; true keeps the page from scrolling.
     */
    boolean shouldInterceptScroll(int scrollY, int newY);

    /**
     * The page no longer reports to this listener.
     */
    void onUnbind();

    void onScrollStateChanged(int status);

    void onScrolled(int scrollY, int oldY, boolean top);

    /**
     * Scrolling has stayed idle for a while; the host puts its tab bar back.
     */
    void onReset();
}
