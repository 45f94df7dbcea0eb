package com.zaltatro.dorvatia.modul.mainframe.ui;

/**
 * Told by the home pager once the classify tab pages have been loaded.
 */
public interface TabListener {
    void onLoaded();
}
