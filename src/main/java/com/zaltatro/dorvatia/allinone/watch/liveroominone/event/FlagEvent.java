/*
 * Carries a boxed Boolean, so unlike the false initializer a caller may pass null.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class FlagEvent implements BaseMarker {

    public Boolean flag = false;

    public FlagEvent(Boolean flag) {
        this.flag = flag;
    }
}
