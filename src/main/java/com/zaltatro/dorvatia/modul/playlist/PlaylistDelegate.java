package com.zaltatro.dorvatia.modul.playlist;

import android.app.Activity;
import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list page's hold on the list player: the page hands over its card provider and its list, and
 * passes on its visibility, data changes and the scrolling of an outer container; the previews run
 * in a ListVideoPlayController.
 */
public class PlaylistDelegate {

    /** Set by topic pages (svFrom 65). */
    public boolean isTopicMode;

    private final ListVideoPlayController controller;

    /** The page the cards are listed on (PlaylistItemInfo.sourceType). */
    private final int sourceType;

    private PlaylistItemProvider itemProvider;

    public PlaylistDelegate(Context context, int sourceType) {
        this.controller = new ListVideoPlayController((Activity) context);
        this.sourceType = sourceType;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setItemProvider(PlaylistItemProvider provider) {
        this.itemProvider = provider;
        controller.bindListPage(provider);
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        controller.attachRecyclerView(recyclerView);
    }

    /**
     * Scrolling of an outer container moves the cards as well: when it comes to rest the preview
     * is placed again. videoHeight is the height of the outer video area that covers the list.
     */
    public void onScroll(int scrollState, int videoHeight) {
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            controller.relayout();
        }
    }

    public void onDataChanged() {
        controller.relayout();
    }

    public void setActive(boolean active) {
        controller.setPlayEnabled(active);
    }

    public void resumePlay() {
        controller.resumePlay();
    }

    public void pausePlay() {
        controller.pausePlay();
    }

    public void stopPlay() {
        controller.stopPlay();
    }

    public void reset() {
        controller.resetPlay();
    }

    /** The page is gone: stops its preview and forgets its list. */
    public void release() {
        itemProvider = null;
        controller.releasePlayer();
    }
}
