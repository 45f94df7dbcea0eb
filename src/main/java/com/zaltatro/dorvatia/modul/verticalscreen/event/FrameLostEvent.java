package com.zaltatro.dorvatia.modul.verticalscreen.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * The vertical-screen stream reported lost frames; lostCount is the value the engine reported.
 */
public class FrameLostEvent implements BaseMarker {

    public final int lostCount;

    public FrameLostEvent(int lostCount) {
        this.lostCount = lostCount;
    }
}
