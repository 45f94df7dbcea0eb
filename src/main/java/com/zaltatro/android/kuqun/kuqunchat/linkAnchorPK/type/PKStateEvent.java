package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.type;

/**
 * Posted when an anchor PK starts (started true) or closes; closedByAction3 tells the two closing
 * actions apart.
 */
public class PKStateEvent {
    public final boolean started;
    public final boolean closedByAction3;

    public PKStateEvent(boolean started, boolean closedByAction3) {
        this.started = started;
        this.closedByAction3 = closedByAction3;
    }
}
