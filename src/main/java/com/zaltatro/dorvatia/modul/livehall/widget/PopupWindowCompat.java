package com.zaltatro.dorvatia.modul.livehall.widget;

import android.view.View;
import android.widget.PopupWindow;

/**
 * The tip popup of the live pages: a plain PopupWindow around the given content view and size
 * (callers pass -2, WRAP_CONTENT); callers show it with showAsDropDown and guard the API 23 calls
 * such as setOverlapAnchor themselves.
 */
public class PopupWindowCompat extends PopupWindow {

    public PopupWindowCompat(View contentView, int width, int height) {
        super(contentView, width, height);
    }
}
