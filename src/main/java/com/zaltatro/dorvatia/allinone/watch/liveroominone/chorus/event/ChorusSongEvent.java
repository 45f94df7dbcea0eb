/*
 * Pairs a song index with optional song details: the one-argument constructor leaves songInfo
 * null, so readers of getSongInfo must handle null.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.entity.ChorusSongInfoEntity;

public class ChorusSongEvent implements BaseMarker {
    /**
     * Both constructors overwrite this, so -1 appears only if a caller passes it.
     */
    private int index = -1;
    private ChorusSongInfoEntity songInfo;

    public ChorusSongEvent(int index) {
        this.index = index;
    }

    public ChorusSongEvent(int index, ChorusSongInfoEntity info) {
        this.songInfo = info;
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public ChorusSongInfoEntity getSongInfo() {
        return songInfo;
    }
}
