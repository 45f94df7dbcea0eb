/*
 * Exposes one private text value through a read-only getter.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class StringEvent implements BaseMarker {
    private String text;

    public String getText() {
        return this.text;
    }
}
