package com.zaltatro.dorvatia.allinone.watch.floating.control;

import com.zaltatro.dorvatia.allinone.watch.floating.core.FloatingContext;

/** Part of the floating window for the special (party) room type; FloatingLiveBusinessCenter creates it and calls nothing on it. */
public class SpecialTypeDelegate extends BaseFloatingDelegate {

    public SpecialTypeDelegate(FloatingContext floatingContext) {
        super(floatingContext);
    }
}
