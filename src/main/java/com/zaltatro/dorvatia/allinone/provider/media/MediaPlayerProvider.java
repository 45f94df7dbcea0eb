package com.zaltatro.dorvatia.allinone.provider.media;

import com.zaltatro.dorvatia.allinone.adapter.media.MediaPlayerAdapter;

/**
 * The app's own MediaPlayerAdapter, as FAAppProvider hands it out.
 */
public class MediaPlayerProvider implements MediaPlayerAdapter {
}
