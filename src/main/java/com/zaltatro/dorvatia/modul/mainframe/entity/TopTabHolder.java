package com.zaltatro.dorvatia.modul.mainframe.entity;

import android.view.View;

/**
 * Holds the top tab strip layout of the home page: the view that slides with the title and greys
 * out, and its height.
 */
public class TopTabHolder {
    private final View view;

    public TopTabHolder(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    /** The laid-out height of the tab strip; 0 before layout or without a view. */
    public int getHeight() {
        return view != null ? view.getHeight() : 0;
    }
}
