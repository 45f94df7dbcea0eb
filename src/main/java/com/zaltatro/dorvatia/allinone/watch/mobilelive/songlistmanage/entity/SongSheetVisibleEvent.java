package com.zaltatro.dorvatia.allinone.watch.mobilelive.songlistmanage.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * The song sheet tab became visible to the user, or stopped being visible.
 */
public class SongSheetVisibleEvent implements BaseMarker {

    public final boolean visible;

    public SongSheetVisibleEvent(boolean visible) {
        this.visible = visible;
    }
}
