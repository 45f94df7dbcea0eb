package com.zaltatro.dorvatia.allinone.watch.liveroominone.stream.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Asks the stream switch button to refresh; delayed asks for the refresh a little later, once the
 * stream has settled.
 */
public class StreamSwitchBtnEvent implements BaseMarker {
    private final boolean delayed;

    public StreamSwitchBtnEvent(boolean delayed) {
        this.delayed = delayed;
    }

    public boolean isDelayed() {
        return delayed;
    }
}
