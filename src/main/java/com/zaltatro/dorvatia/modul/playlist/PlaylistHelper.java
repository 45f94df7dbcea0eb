package com.zaltatro.dorvatia.modul.playlist;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The list player of a page's video list: plays the first playable card on screen through the
 * list preview player (ListVideoPlayController). listType tells the reports which kind of list
 * offers the cards.
 */
public class PlaylistHelper {

    private final ListVideoPlayController controller;
    private final int listType;
    private PlaylistProvider provider;

    public PlaylistHelper(Activity activity, int listType) {
        this.controller = new ListVideoPlayController(activity);
        this.listType = listType;
    }

    public void setProvider(final PlaylistProvider provider) {
        this.provider = provider;
        controller.bindListPage(provider == null ? null : new PlaylistItemProvider() {
            @Override
            public List<PlaylistItemInfo> getPlayCandidates() {
                return provider.getPlaylistItems();
            }

            @Override
            public int getPlaylistType() {
                return listType;
            }
        });
    }

    public void setEnabled(boolean enabled) {
        controller.setPlayEnabled(enabled);
    }

    public void attach(RecyclerView recyclerView) {
        controller.attachRecyclerView(recyclerView);
    }

    /** A hidden page pauses its preview; shown again, the preview goes on. */
    public void setPageVisible(boolean visible) {
        if (visible) {
            controller.resumePlay();
        } else {
            controller.pausePlay();
        }
    }

    /** The cards moved: a preview whose card left gives way to the card now first in line. */
    public void refresh() {
        controller.relayout();
    }

    /** New data in the list: the choice of the card starts over. */
    public void onDataLoaded() {
        controller.resetPlay();
    }

    /** Whether the cards played come from this provider. */
    public boolean isAttachedTo(PlaylistProvider provider) {
        return provider != null && this.provider == provider;
    }

    /** The cards changed in place (their lock, for example): the choice of the card starts over. */
    public void notifyDataChanged() {
        controller.resetPlay();
    }

    public void stop() {
        controller.stopPlay();
    }

    public void release() {
        controller.releasePlayer();
    }

    /** The card that plays now, or null. */
    public PlaylistItemInfo getPlayingInfo() {
        return controller.getCurrentInfo();
    }

    /** How far the playing preview has got, from 0 to 1; 0 when none plays. */
    public float getProgress() {
        return controller.getProgress();
    }
}
