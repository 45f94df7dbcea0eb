package com.zaltatro.dorvatia.modul.msgcenter.contract;

import android.app.Activity;

/**
 * The page of the user square that the page delegates are built for: its activity, the entry it
 * shows and whether it is visible to the user now.
 */
public interface SquarePresenter {

    Activity getContext();

    PageDelegate.SquareVideoData getVideoData();

    boolean isVisible();
}
