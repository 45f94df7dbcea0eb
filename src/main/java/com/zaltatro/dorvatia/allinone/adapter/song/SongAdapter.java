package com.zaltatro.dorvatia.allinone.adapter.song;

/**
 * The host's song side, as FactoryAdapter.getSongAdapter hands it out.
 */
public interface SongAdapter {
}
