/*
 * Carries one public boolean named show, assigned by the only constructor.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class ShowStateEvent implements BaseMarker {

    public boolean show;

    public ShowStateEvent(boolean show) {
        this.show = show;
    }
}
