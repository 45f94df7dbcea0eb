package com.zaltatro.dorvatia.allinone.common.widget.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * The visible part of the page's window changed (a bar or keyboard came or went): totalHeight is
 * the window's full height, visibleHeight the part that can be seen, both in pixels.
 */
public class VisibleAreaChangedEvent implements BaseMarker {
    public final int totalHeight;
    public final int visibleHeight;

    public VisibleAreaChangedEvent(int totalHeight, int visibleHeight) {
        this.totalHeight = totalHeight;
        this.visibleHeight = visibleHeight;
    }
}
