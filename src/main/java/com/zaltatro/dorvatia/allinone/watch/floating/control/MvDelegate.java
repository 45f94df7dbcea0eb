package com.zaltatro.dorvatia.allinone.watch.floating.control;

import com.zaltatro.dorvatia.allinone.watch.floating.core.FloatingContext;

/** Part of the floating window for the MV stream; FloatingLiveBusinessCenter creates it and calls nothing on it. */
public class MvDelegate extends BaseFloatingDelegate {

    public MvDelegate(FloatingContext floatingContext) {
        super(floatingContext);
    }
}
