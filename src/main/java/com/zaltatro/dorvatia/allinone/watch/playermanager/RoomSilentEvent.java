package com.zaltatro.dorvatia.allinone.watch.playermanager;

/**
 * Mutes (state 1) or unmutes (state 0) the room's sound. type names the source that asks (0 when
 * not given), so that a page can react only to its own kind of request. With needRecord, the
 * floating window keeps the set of sources that still want silence and unmutes only once that
 * set is empty.
 */
public class RoomSilentEvent {
    public final int state;
    public final boolean needRecord;
    public final int type;

    public RoomSilentEvent(int state) {
        this(state, false, 0);
    }

    public RoomSilentEvent(int state, boolean needRecord) {
        this(state, needRecord, 0);
    }

    public RoomSilentEvent(int state, boolean needRecord, int type) {
        this.state = state;
        this.needRecord = needRecord;
        this.type = type;
    }
}
