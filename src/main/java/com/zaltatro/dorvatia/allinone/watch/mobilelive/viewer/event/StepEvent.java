/*
 * Carries one int step; the default 1 is always replaced by the constructor.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class StepEvent implements BaseMarker {
    public int step = 1;

    public StepEvent(int step) {
        this.step = step;
    }
}
