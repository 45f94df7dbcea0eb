package com.zaltatro.dorvatia.allinone.common.widget.redpoint;

/** Posted by RedPointManager when the red point of a key is shown (show) or hidden. */
public class RedPointEvent {
    public final String key;
    public final boolean show;

    public RedPointEvent(String key, boolean show) {
        this.key = key;
        this.show = show;
    }
}
