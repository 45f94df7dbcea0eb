/*
 * Wraps one song entity in an object; the constructor sets its public, writable field.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvroom.event;

import com.zaltatro.android.kuqun.song.FxSongEntity;
import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class SongEvent implements BaseMarker {

    public FxSongEntity song;

    public SongEvent(FxSongEntity song) {
        this.song = song;
    }
}
