package com.zaltatro.dorvatia.shortvideo.event;

/**
 * A share channel was picked in a short video share dialog.
 */
public class ShareSelectedEvent {
    public final int channelId;

    public ShareSelectedEvent(int channelId) {
        this.channelId = channelId;
    }
}
