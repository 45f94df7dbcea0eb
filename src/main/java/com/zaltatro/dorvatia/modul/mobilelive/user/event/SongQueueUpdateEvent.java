package com.zaltatro.dorvatia.modul.mobilelive.user.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

import java.util.List;

/**
 * The star's song queue changed: a new list (TYPE_LIST), a new current song (TYPE_CURRENT) or
 * songs added to it (SongSheetPlayQueue.ADD_SONG).
 */
public class SongQueueUpdateEvent implements BaseMarker {
    public static final int TYPE_LIST = 1;
    public static final int TYPE_CURRENT = 2;

    public final int type;
    /** The queue's songs; set only for TYPE_LIST. */
    public final List<?> list;
    public final int index;
    public final boolean looping;
    public final int state;

    public SongQueueUpdateEvent(int type) {
        this(type, null, -1, false, 0);
    }

    public SongQueueUpdateEvent(int type, int index, boolean looping, int state) {
        this(type, null, index, looping, state);
    }

    public SongQueueUpdateEvent(List<?> list, int index, boolean looping, int state) {
        this(TYPE_LIST, list, index, looping, state);
    }

    private SongQueueUpdateEvent(int type, List<?> list, int index, boolean looping, int state) {
        this.type = type;
        this.list = list;
        this.index = index;
        this.looping = looping;
        this.state = state;
    }
}
