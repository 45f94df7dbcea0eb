package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * The live stream came back with its layout; changed tells whether it differs from the layout
 * the room showed before.
 */
public class LiveStreamLayoutEvent implements BaseMarker {
    public final int layout;
    public final boolean changed;

    public LiveStreamLayoutEvent(int layout, boolean changed) {
        this.layout = layout;
        this.changed = changed;
    }
}
