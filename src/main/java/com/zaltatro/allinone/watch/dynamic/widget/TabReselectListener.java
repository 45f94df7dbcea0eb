package com.zaltatro.allinone.watch.dynamic.widget;

/**
 * A tab page told that the user tapped its tab again while it was already showing (pages scroll
 * back to the top or refresh).
 */
public interface TabReselectListener {

    void onTabReselected();
}
