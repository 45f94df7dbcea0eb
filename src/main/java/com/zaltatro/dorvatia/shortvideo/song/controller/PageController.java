package com.zaltatro.dorvatia.shortvideo.song.controller;

import android.os.Bundle;

/**
 * The controller of a song page as its fragments see it: the components (models) the page
 * shares, the event bus between its parts, and whether the page is gone.
 */
public interface PageController {

    /** The page's single instance of the given component, made on first request. */
    <T> T getComponent(Class<T> componentClass);

    void addEventListener(SongEventListener listener);

    /** Hands the event to the page's presenters and to every added listener. */
    void dispatchEvent(int code, Bundle args);

    boolean isDestroyed();
}
