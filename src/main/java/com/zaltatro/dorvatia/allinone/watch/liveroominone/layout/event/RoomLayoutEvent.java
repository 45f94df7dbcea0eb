package com.zaltatro.dorvatia.allinone.watch.liveroominone.layout.event;

/**
 * Posted when the room layout has to be measured again. The flags say whether the layout itself
 * or the link-mic state caused it.
 */
public class RoomLayoutEvent {
    private boolean layoutChanged;
    private boolean micStateChanged;

    public RoomLayoutEvent setLayoutChanged(boolean layoutChanged) {
        this.layoutChanged = layoutChanged;
        return this;
    }

    public boolean isLayoutChanged() {
        return layoutChanged;
    }

    public RoomLayoutEvent setMicStateChanged(boolean micStateChanged) {
        this.micStateChanged = micStateChanged;
        return this;
    }

    public boolean isMicStateChanged() {
        return micStateChanged;
    }
}
