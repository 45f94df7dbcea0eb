package com.zaltatro.dorvatia.modul.mainframe.ui;

import android.app.Activity;

/**
 * The page helper of the main frame; it belongs to the main frame activity that creates it.
 */
public class PageHelper {
    private final Activity activity;

    public PageHelper(Activity activity) {
        this.activity = activity;
    }
}
