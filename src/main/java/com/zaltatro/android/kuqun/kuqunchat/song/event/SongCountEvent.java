/*
 * Event carrying a song count; the constructor value replaces the default of 1.
 */
package com.zaltatro.android.kuqun.kuqunchat.song.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class SongCountEvent implements BaseMarker {
    public int count = 1;

    public SongCountEvent(int song_count) {
        count = song_count;
    }

}
