package com.zaltatro.dorvatia.base.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Carries a new chat filter value; receivers apply it only when valid is set.
 */
public class ChatFilterEvent implements BaseMarker {
    public boolean valid;
    public String value;

    public ChatFilterEvent(boolean valid, String value) {
        this.valid = valid;
        this.value = value;
    }
}
