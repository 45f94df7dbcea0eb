/*
 * Marker event whose one flag, set at construction, tells listeners the input's fate.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Close (or keep) the chat input.
 */
public class DismissInputEvent implements BaseMarker {
    public boolean dismiss;

    public DismissInputEvent(boolean dismiss) {
        this.dismiss = dismiss;
    }
}
