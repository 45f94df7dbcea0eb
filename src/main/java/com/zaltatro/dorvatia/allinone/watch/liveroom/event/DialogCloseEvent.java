package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * A dialog was closed; handled once some listener took care of it.
 */
public class DialogCloseEvent implements BaseMarker {
    public boolean closed;
    public boolean handled;
}
