package com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted when a seat of the multi-mic room is muted or unmuted: the seat's kugou id, the new
 * state, and whether the viewer made the change (true) or the stream reported it (false).
 */
public class MultiMicMuteEvent implements BaseMarker {
    public final long kugouId;
    public final boolean mute;
    public final boolean byUser;

    public MultiMicMuteEvent(long kugouId, boolean mute, boolean byUser) {
        this.kugouId = kugouId;
        this.mute = mute;
        this.byUser = byUser;
    }
}
