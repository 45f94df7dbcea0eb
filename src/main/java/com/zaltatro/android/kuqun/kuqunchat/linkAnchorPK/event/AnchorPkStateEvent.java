package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.event;

/**
 * Posted when the group battle reached state 5, so the anchor PK views refresh.
 */
public class AnchorPkStateEvent {
}
