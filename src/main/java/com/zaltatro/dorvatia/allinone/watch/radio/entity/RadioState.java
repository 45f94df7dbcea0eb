/*
 * Holds a room's radio state as a room id, an on/off flag and a mode number, all passed to the
 * constructor and left public.
 */
package com.zaltatro.dorvatia.allinone.watch.radio.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class RadioState implements BaseMarker {
    public long roomId;
    public boolean enabled;
    public int mode;

    public RadioState(long roomId, boolean enabled, int mode) {
        this.roomId = roomId;
        this.enabled = enabled;
        this.mode = mode;
    }
}
