package com.zaltatro.dorvatia.modul.mobilelive.user.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * A change in the song the star plays in the live: type 1 the song ended (clearLyric tells whether
 * its lyrics are cleared), 2 the song sheet asks to stop the playing song, 3 a group song started.
 */
public class SongStopEvent implements BaseMarker {

    public final int type;
    public final boolean clearLyric;

    /**
     * Asks to stop the song that is playing (type 2).
     */
    public SongStopEvent() {
        this(2);
    }

    public SongStopEvent(int type) {
        this(type, false);
    }

    public SongStopEvent(int type, boolean clearLyric) {
        this.type = type;
        this.clearLyric = clearLyric;
    }
}
