package com.zaltatro.dorvatia.allinone.watch.floating.control;

import com.zaltatro.dorvatia.allinone.watch.floating.core.FloatingContext;

/** Part of the floating window for the seamless switch into the room; FloatingLiveBusinessCenter creates it and calls nothing on it. */
public class SeamlessDelegate extends BaseFloatingDelegate {

    public SeamlessDelegate(FloatingContext floatingContext) {
        super(floatingContext);
    }
}
