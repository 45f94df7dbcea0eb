package com.zaltatro.dorvatia.allinone.provider.song;

import com.zaltatro.dorvatia.allinone.adapter.song.SongAdapter;

/**
 * The app's own SongAdapter, as FAAppProvider hands it out.
 */
public class SongProvider implements SongAdapter {
}
