package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.dialogtab.proxyview;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The list of songs the star has sung, as a view of the music panel: the list of
 * SingedSongListPresenter, built on first use. The callback hears the song count the server
 * reports. In the music panel the song being sung is left out of the list (setRemoveSinging).
 */
public class SongSingedView {

    public interface Callback {
        void onSongCountChanged(int count);
    }

    private final SingedSongListPresenter presenter;
    private View view;

    public SongSingedView(Activity activity, long roomId) {
        this.presenter = new SingedSongListPresenter(activity, roomId);
    }

    public void setCallback(final Callback callback) {
        presenter.setTotalListener(callback == null ? null : new SingedSongListPresenter.TotalListener() {
            @Override
            public void onTotalChanged(int total) {
                callback.onSongCountChanged(total);
            }
        });
    }

    /** Takes effect while the list is not built yet (before getView). */
    public void setInMusicPanel(boolean inMusicPanel) {
        presenter.setRemoveSinging(inMusicPanel);
    }

    public View getView() {
        if (view == null) {
            view = presenter.createView();
        }
        return view;
    }

    public RecyclerView getRecyclerView() {
        getView();
        return presenter.getRecyclerView();
    }

    public void loadData(boolean force) {
        getView();
        presenter.loadData(force);
    }

    public void refresh() {
        presenter.refresh();
    }

    public void onDestroy() {
        presenter.unregister();
    }
}
