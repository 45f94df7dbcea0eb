/*
 * Carries one public boolean named shown, set by the only constructor.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class GuideShownEvent implements BaseMarker {

    public boolean shown;

    public GuideShownEvent(boolean shown) {
        this.shown = shown;
    }
}
