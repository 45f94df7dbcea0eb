package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.dialogtab;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.dialogtab.proxyview.SongListPresenter;

/**
 * The star's works list (作品) as a tab of the music panel: the works list of SongListPresenter for
 * the room's star. Activating the tab reloads it; loaded / unloaded and pause / resume are the
 * list's show and hide. The works request has no order parameter, so the order mode is kept for
 * the panel and the list reloads in the server's order.
 */
public class SongWorkDataView {
    private final SongListPresenter presenter;
    private final boolean canOrder;
    private boolean active;
    private boolean loaded;
    private int orderMode;

    public SongWorkDataView(Activity activity, boolean canOrder) {
        this.canOrder = canOrder;
        this.presenter = new SongListPresenter(activity, LiveRoomInOneStaticCache.getStarKugouId());
    }

    public View getView() {
        return presenter.getView();
    }

    /** The list view inside the works page (the page itself while none is found). */
    public View getRecyclerView() {
        View list = findRecyclerView(presenter.getView());
        return list != null ? list : presenter.getView();
    }

    private static View findRecyclerView(View view) {
        if (view instanceof RecyclerView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findRecyclerView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public boolean isActive() {
        return active;
    }

    /** Becoming active reloads the list from its first page. */
    public void setActive(boolean active) {
        boolean wasActive = this.active;
        this.active = active;
        if (active && !wasActive) {
            presenter.refresh();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
        if (loaded) {
            presenter.onShow();
        } else {
            presenter.onHide();
        }
    }

    public boolean isCanOrder() {
        return canOrder;
    }

    public int getOrderMode() {
        return orderMode;
    }

    public void setOrderMode(int orderMode) {
        this.orderMode = orderMode;
    }

    public void refresh() {
        presenter.refresh();
    }

    public void pausePlayback() {
        presenter.onHide();
    }

    public void resumePlayback() {
        presenter.onShow();
    }

    public void destroy() {
        active = false;
        loaded = false;
        presenter.onHide();
    }
}
