package com.zaltatro.dorvatia.allinone.watch.partyroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * The party room's web game sets a widget of the room (its partyroomSet call): method ("set", or
 * "recover" to bring the widgets back as they were), the widget type and whether it shows (visible
 * 1).
 */
public class PrSetWidgetEvent implements BaseMarker {
    public final String method;
    public final int type;
    public final int visible;

    public PrSetWidgetEvent(String method, int type, int visible) {
        this.method = method;
        this.type = type;
        this.visible = visible;
    }

    public boolean isRecover() {
        return "recover".equals(method);
    }

    public boolean isVisible() {
        return visible == 1;
    }
}
