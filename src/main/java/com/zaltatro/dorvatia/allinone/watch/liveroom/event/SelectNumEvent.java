package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * The gift number panel opened or closed, or was suspended by another panel.
 */
public class SelectNumEvent implements BaseMarker {
    public boolean active;
    public boolean suspended;
}
