package com.zaltatro.dorvatia.modul.mobilelive.user.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * The lyric view of the star's song was shown (true) or hidden.
 */
public class LyricVisibilityChangeEvent implements BaseMarker {

    public final boolean visible;

    public LyricVisibilityChangeEvent(boolean visible) {
        this.visible = visible;
    }
}
