package com.zaltatro.android.kuqun.kuqunchat.slidenext;

/**
 * A list tab of the room recommendations that the room slider can continue from: the tab's type
 * and the last page it has loaded.
 */
public interface SlideTabPage {

    /** The last page the tab has loaded. */
    int getCurrentPage();

    /** The type (id) of the tab, sent as the tab of the next page request. */
    int getTabType();
}
