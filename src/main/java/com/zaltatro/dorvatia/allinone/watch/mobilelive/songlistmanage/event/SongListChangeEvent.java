package com.zaltatro.dorvatia.allinone.watch.mobilelive.songlistmanage.event;

/**
 * Posted when the song order with orderId is finished, so the panel singing it can reset.
 */
public class SongListChangeEvent {
    public String orderId;

    public SongListChangeEvent(String orderId) {
        this.orderId = orderId;
    }
}
