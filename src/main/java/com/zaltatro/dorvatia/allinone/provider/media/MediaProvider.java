package com.zaltatro.dorvatia.allinone.provider.media;

import com.zaltatro.dorvatia.allinone.adapter.media.MediaAdapter;

/**
 * The app's own MediaAdapter, as FAAppProvider hands it out.
 */
public class MediaProvider implements MediaAdapter {
}
