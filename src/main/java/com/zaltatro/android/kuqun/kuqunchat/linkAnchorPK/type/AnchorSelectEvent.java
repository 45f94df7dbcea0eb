package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.type;

/**
 * Posted when an anchor is picked from the invite search, so the invite lists reload.
 */
public class AnchorSelectEvent {
}
