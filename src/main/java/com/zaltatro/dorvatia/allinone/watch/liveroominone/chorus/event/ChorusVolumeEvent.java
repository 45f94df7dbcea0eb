/*
 * Holds a volume and pitch as floats; unlike the other chorus events, setters let both change
 * after construction, and neither value is range-checked.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class ChorusVolumeEvent implements BaseMarker {

    private float volume;
    private float pitch;

    public ChorusVolumeEvent(float volume, float pitch) {
        this.volume = volume;
        this.pitch = pitch;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getPitch() {
        return pitch;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
    }
}
