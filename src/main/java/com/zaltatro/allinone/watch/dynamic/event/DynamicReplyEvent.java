package com.zaltatro.allinone.watch.dynamic.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * The user replied to or shared a video: type 1 is a reply to a comment, type 2 a share.
 * videoId is the id of the video (or comment) the action was on.
 */
public class DynamicReplyEvent implements BaseMarker {
    public final String videoId;
    public final int type;

    public DynamicReplyEvent(String videoId, int type) {
        this.videoId = videoId;
        this.type = type;
    }
}
