/*
 * A marker event pairing an on/off flag with a text; both fields are public and can change after
 * construction.
 */
package com.zaltatro.dorvatia.allinone.watch.gift.service.request;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class FlagEvent implements BaseMarker {
    public boolean enabled = false;
    public String text = "";

    public FlagEvent(boolean enabled, String text) {
        this.enabled = enabled;
        this.text = text;
    }
}
