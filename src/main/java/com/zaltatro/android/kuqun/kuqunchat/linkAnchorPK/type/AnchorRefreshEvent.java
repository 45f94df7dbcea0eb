package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.type;

/**
 * Posted when the invitable anchors changed, so the invite lists reload.
 */
public class AnchorRefreshEvent {
}
