/*
 * Carries a string and a boolean flag, both mutable after construction.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class TextFlagEvent implements BaseMarker {
    public String text;
    public boolean flag;

    /**
     * This form leaves flag at its default of false.
     */
    public TextFlagEvent(String text) {
        this.text = text;
    }

    public TextFlagEvent(String text, boolean flag) {
        this.text = text;
        this.flag = flag;
    }
}
