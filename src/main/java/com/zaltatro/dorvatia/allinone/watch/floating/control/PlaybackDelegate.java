package com.zaltatro.dorvatia.allinone.watch.floating.control;

import com.zaltatro.dorvatia.allinone.watch.floating.core.FloatingContext;

/** Part of the floating window for the playback stream; FloatingLiveBusinessCenter creates it and calls nothing on it. */
public class PlaybackDelegate extends BaseFloatingDelegate {

    public PlaybackDelegate(FloatingContext floatingContext) {
        super(floatingContext);
    }
}
