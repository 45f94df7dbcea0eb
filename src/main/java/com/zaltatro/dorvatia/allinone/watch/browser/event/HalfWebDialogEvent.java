package com.zaltatro.dorvatia.allinone.watch.browser.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted just before a web page is asked to open in the half-screen web dialog (a URL with
 * "type=half"); half tells whether the page about to open is such a half-screen one.
 */
public class HalfWebDialogEvent implements BaseMarker {
    public final boolean half;

    public HalfWebDialogEvent(boolean half) {
        this.half = half;
    }
}
