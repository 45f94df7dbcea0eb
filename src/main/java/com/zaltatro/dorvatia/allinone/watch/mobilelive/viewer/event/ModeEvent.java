/*
 * Carries one int mode code, stored as given with no range check.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class ModeEvent implements BaseMarker {
    public int mode;

    public ModeEvent(int mode) {
        this.mode = mode;
    }
}
