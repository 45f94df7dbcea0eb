/*
 * Pairs a song entity with an autoPlay flag; the constructor sets both public, writable fields
 * without checks.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvroom.event;

import com.zaltatro.android.kuqun.song.FxSongEntity;
import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class SongSelectEvent implements BaseMarker {
    public FxSongEntity song;
    public boolean autoPlay;

    public SongSelectEvent(FxSongEntity song, boolean autoPlay) {
        this.song = song;
        this.autoPlay = autoPlay;
    }
}
