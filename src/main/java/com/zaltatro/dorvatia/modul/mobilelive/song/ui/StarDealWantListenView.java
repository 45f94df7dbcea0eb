package com.zaltatro.dorvatia.modul.mobilelive.song.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.dialogtab.SongOrderTabView;

/**
 * The "want to listen" page of the star's song list panel: the songs the audience ordered, with
 * their ranking (SongOrderTabView), for the star to deal with.
 */
public class StarDealWantListenView extends FrameLayout {

    private SongOrderTabView orderView;

    public StarDealWantListenView(Activity activity) {
        super(activity);
        orderView = new SongOrderTabView(activity, new SongOrderTabView.CloseCallback() {
            @Override
            public void onClose() {
                reload();
            }
        });
        View root = orderView.getRootView();
        if (root.getParent() instanceof ViewGroup) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
        addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Asks for the ordered songs of the room. */
    public void loadData() {
        if (orderView != null) {
            orderView.requestOrderSongs();
        }
    }

    /** The page came into view. */
    public void onPageShow() {
        if (orderView != null) {
            orderView.syncTabSelection();
        }
    }

    /** The room may have changed: the lists follow the current room and load again. */
    public void reload() {
        if (orderView != null) {
            orderView.refreshCounts();
            orderView.refreshAllOrders();
            orderView.requestOrderSongs();
        }
    }

    /** Shows the page's tab of the given index (0 the ordered songs). */
    public void setCurrentTab(int tab) {
        if (orderView != null && orderView.getViewPager() != null) {
            orderView.getViewPager().setCurrentItem(tab);
        }
    }

    public void release() {
        removeAllViews();
        orderView = null;
    }
}
