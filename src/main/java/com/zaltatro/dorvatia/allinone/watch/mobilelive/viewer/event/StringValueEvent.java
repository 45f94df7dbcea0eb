/*
 * Carries one public String value, stored as given and possibly null.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class StringValueEvent implements BaseMarker {
    public String value;

    public StringValueEvent(String value) {
        this.value = value;
    }
}
