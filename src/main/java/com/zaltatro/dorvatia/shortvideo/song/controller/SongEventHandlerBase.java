package com.zaltatro.dorvatia.shortvideo.song.controller;

/**
 * A listener of a song page's events that keeps the page's controller, so its handlers can reach
 * the page's shared components and dispatch events of their own.
 */
public abstract class SongEventHandlerBase implements SongEventListener {

    protected final PageController controller;

    public SongEventHandlerBase(PageController controller) {
        this.controller = controller;
    }
}
