/*
 * Carries one public boolean muted state, set by the only constructor.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class MuteEvent implements BaseMarker {
    public boolean muted;

    public MuteEvent(boolean muted) {
        this.muted = muted;
    }
}
