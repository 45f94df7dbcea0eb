/*
 * Bundles a muted flag, a layout type and a list of mute integers, all fixed at construction and
 * read through getters.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

import java.util.List;

public class MicSettingsEvent implements BaseMarker {

    private boolean muted;
    private int layoutType;
    private List<Integer> muteList;

    public MicSettingsEvent(boolean muted, int layoutType, List<Integer> muteList) {
        this.muted = muted;
        this.layoutType = layoutType;
        this.muteList = muteList;
    }

    /**
     * Returns the stored list itself, not a copy, so edits by one receiver change what later
     * receivers see.
     */
    public List<Integer> getMuteList() {
        return muteList;
    }

    public boolean getMuted() {
        return muted;
    }

    public int getLayoutType() {
        return layoutType;
    }
}
