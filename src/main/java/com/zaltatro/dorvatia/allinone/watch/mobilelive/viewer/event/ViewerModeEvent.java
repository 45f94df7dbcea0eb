package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * The viewer's zoom mode of the video changed.
 */
public class ViewerModeEvent implements BaseMarker {
    /** The video as the room shows it by default. */
    public static final int MODE_DEFAULT = 0;

    public int mode;

    public ViewerModeEvent(int mode) {
        this.mode = mode;
    }
}
