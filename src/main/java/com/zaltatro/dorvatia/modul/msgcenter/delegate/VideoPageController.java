package com.zaltatro.dorvatia.modul.msgcenter.delegate;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;

import com.zaltatro.dorvatia.modul.msgcenter.contract.PageDelegate;
import com.zaltatro.dorvatia.modul.msgcenter.contract.SquarePresenter;
import com.zaltatro.dorvatia.modul.msgcenter.contract.VideoPageHost;
import com.zaltatro.dorvatia.modul.msgcenter.entity.ImSquareVideoEntity;

/**
 * The controller of a video page of the square: the square entry the page shows (from the page's
 * arguments) and the index of the page that is selected now. It is the presenter the page's
 * delegates read the entry from.
 */
public class VideoPageController implements SquarePresenter {

    /** Argument: the ImSquareVideoEntity the page shows. */
    public static final String KEY_SQUARE_ENTITY = "KEY_SQUARE_ENTITY";
    /** Argument and saved state: the index of the selected page. */
    public static final String KEY_SELECTED_INDEX = "KEY_SELECTED_INDEX";
    /** Message: the page at arg1 became the selected one. */
    public static final int MSG_PAGE_SELECTED = 10071;

    private final VideoPageHost host;
    private PageDelegate.SquareVideoData videoData;
    private int selectedIndex;

    public VideoPageController(Bundle arguments, VideoPageHost host) {
        this.host = host;
        int pageIndex = host.getPageIndex();
        if (arguments != null) {
            pageIndex = arguments.getInt("KEY_PAGE_INDEX", pageIndex);
            Object entity = arguments.getSerializable(KEY_SQUARE_ENTITY);
            if (entity instanceof ImSquareVideoEntity) {
                videoData = new PageDelegate.SquareVideoData((ImSquareVideoEntity) entity);
            }
            selectedIndex = arguments.getInt(KEY_SELECTED_INDEX, pageIndex);
        } else {
            selectedIndex = pageIndex;
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void saveState(Bundle outState) {
        if (outState != null) {
            outState.putInt(KEY_SELECTED_INDEX, selectedIndex);
        }
    }

    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            selectedIndex = savedInstanceState.getInt(KEY_SELECTED_INDEX, selectedIndex);
        }
    }

    public void handleMessage(Message msg) {
        if (msg != null && msg.what == MSG_PAGE_SELECTED) {
            selectedIndex = msg.arg1;
        }
    }

    @Override
    public Activity getContext() {
        return host.getHostActivity();
    }

    @Override
    public PageDelegate.SquareVideoData getVideoData() {
        return videoData;
    }

    @Override
    public boolean isVisible() {
        return host.isPageSelected();
    }
}
