/*
 * Holds one integer volume, fixed at construction and read through getVolume; no range is checked.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class VolumeEvent implements BaseMarker {
    private int volume;

    public VolumeEvent(int volume) {
        this.volume = volume;
    }

    public int getVolume() {
        return volume;
    }
}
