package com.zaltatro.dorvatia.shortvideo.player.pager;

import android.view.View;

import com.zaltatro.dorvatia.shortvideo.player.page.context.PlayerContext;

/**
 * A view part of the short-video player page: it finds its views in the page.
 */
public abstract class PagerBase {
    protected final PlayerContext playerContext;

    public PagerBase(PlayerContext playerContext) {
        this.playerContext = playerContext;
    }

    protected View findView(int id) {
        return playerContext != null ? playerContext.findViewById(id) : null;
    }
}
