package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SongOrderList;

/**
 * A song-order event of the room. SongListManager posts it twice over: when the user's own orders
 * are loaded (visible, changed, songOrderList) and when the user orders a song or a chorus (the
 * song and room fields below, read by the order panel).
 */
public class SongOrderEvent implements BaseMarker {
    public boolean changed;
    public SongOrderList songOrderList;
    public boolean visible;

    /** Where the order was started (0 song list tab, 1 song list, 2 search). */
    public int entrance;
    public int roomId;
    public long starKugouId;
    public String songName;
    public String singerName;
    public String songHash;
    public long mixSongId;
    /** The song length in seconds, sent with the payment. */
    public int payExtra;
    /** "1" a song order, "2" a chorus order. */
    public String orderType = "1";
    /** The song may be sung as a chorus. */
    public boolean chorusEnabled;
    /** Ordered from the anchor's song list: the panel offers the chorus invite. */
    public boolean fromSongList;
    public boolean disableAnimation;

    public SongOrderEvent() {
    }

    /**
     * Arguments run visible, changed, list, but fields are declared changed, list, visible.
     */
    public SongOrderEvent(boolean visible, boolean changed, SongOrderList songOrderList) {
        this.visible = visible;
        this.changed = changed;
        this.songOrderList = songOrderList;
    }

    public SongOrderEvent copy() {
        SongOrderEvent event = new SongOrderEvent(visible, changed, songOrderList);
        event.entrance = entrance;
        event.roomId = roomId;
        event.starKugouId = starKugouId;
        event.songName = songName;
        event.singerName = singerName;
        event.songHash = songHash;
        event.mixSongId = mixSongId;
        event.payExtra = payExtra;
        event.orderType = orderType;
        event.chorusEnabled = chorusEnabled;
        event.fromSongList = fromSongList;
        event.disableAnimation = disableAnimation;
        return event;
    }
}
