package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Where the rooms the viewer slides through come from.
 */
public class SlideSourceEvent implements BaseMarker {
    /** Rooms from the recommendation list. */
    public static final int SOURCE_TYPE_RECOMMEND = 1;

    public int sourceType;

    public SlideSourceEvent(int sourceType) {
        this.sourceType = sourceType;
    }
}
