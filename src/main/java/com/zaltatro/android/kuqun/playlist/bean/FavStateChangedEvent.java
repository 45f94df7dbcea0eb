package com.zaltatro.android.kuqun.playlist.bean;

/**
 * KuqunSongManager posts this after it has changed the favourite flags of queue songs, so that
 * views showing those flags can redraw.
 */
public class FavStateChangedEvent {
}
