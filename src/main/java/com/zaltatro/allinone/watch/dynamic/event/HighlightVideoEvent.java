package com.zaltatro.allinone.watch.dynamic.event;

/**
 * Posted when the highlight video window changes: show false when the user leaves it (for the
 * live room it opens).
 */
public class HighlightVideoEvent {
    public final boolean show;

    public HighlightVideoEvent(boolean show) {
        this.show = show;
    }
}
