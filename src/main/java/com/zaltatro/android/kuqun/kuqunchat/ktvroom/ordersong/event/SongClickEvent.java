/*
 * BaseMarker event carrying a base song and a position, both public and set once by the
 * constructor.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.event;

import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.entity.YsKtvBaseSongInfo;
import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class SongClickEvent implements BaseMarker {

    public YsKtvBaseSongInfo info;
    public int position;

    public SongClickEvent(YsKtvBaseSongInfo info, int position) {
        this.info = info;
        this.position = position;
    }
}
