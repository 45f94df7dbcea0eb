package com.zaltatro.dorvatia.shortvideo.song.controller;

import android.os.Bundle;

/**
 * Hears the events dispatched through a song page's PageController.
 */
public interface SongEventListener {
    void onEvent(int event, Bundle args);
}
