package com.zaltatro.dorvatia.allinone.watch.floating.control;

import com.zaltatro.dorvatia.allinone.watch.floating.core.FloatingContext;

/** Part of the floating window for the live stream; FloatingLiveBusinessCenter creates it and calls nothing on it. */
public class LiveStreamDelegate extends BaseFloatingDelegate {

    public LiveStreamDelegate(FloatingContext floatingContext) {
        super(floatingContext);
    }
}
