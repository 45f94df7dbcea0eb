package com.zaltatro.dorvatia.modul.mobilelive.user.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * The star's song player was attached to (isAttach true) or detached from the live stream.
 */
public class SongStateEvent implements BaseMarker {

    public final boolean isAttach;

    public SongStateEvent(boolean isAttach) {
        this.isAttach = isAttach;
    }
}
