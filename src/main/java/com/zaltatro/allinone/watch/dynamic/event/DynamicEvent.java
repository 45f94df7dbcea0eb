package com.zaltatro.allinone.watch.dynamic.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;

/**
 * An action on a photo of a dynamic: type names the action (16 is a save), source the page it
 * came from.
 */
public class DynamicEvent implements BaseMarker {
    public final int type;
    public final int source;
    public final DynamicsDetailEntity.DynamicsPhoto photo;

    public DynamicEvent(int type, int source, DynamicsDetailEntity.DynamicsPhoto photo) {
        this.type = type;
        this.source = source;
        this.photo = photo;
    }
}
