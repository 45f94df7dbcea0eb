package com.zaltatro.dorvatia.allinone.adapter.media;

/**
 * The host's media player side, as FactoryAdapter.getMediaPlayerAdapter hands it out.
 */
public interface MediaPlayerAdapter {
}
