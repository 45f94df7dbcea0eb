package com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted when the local user's own mic is muted or unmuted in a multi-mic room.
 */
public class ChangeVolumeStatusEvent implements BaseMarker {
    public final boolean isMuted;

    public ChangeVolumeStatusEvent(boolean isMuted) {
        this.isMuted = isMuted;
    }
}
