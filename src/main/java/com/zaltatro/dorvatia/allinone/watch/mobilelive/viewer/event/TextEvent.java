/*
 * Stores private text from the constructor; a null argument replaces the initial value, so the
 * text may be null.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class TextEvent implements BaseMarker {
    private String text = "";

    public TextEvent(String text) {
        this.text = text;
    }
}
