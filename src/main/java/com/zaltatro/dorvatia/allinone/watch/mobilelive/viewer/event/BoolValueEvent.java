/*
 * Carries one public, mutable boolean, set at construction, so receivers may change it.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class BoolValueEvent implements BaseMarker {
    public boolean value;

    public BoolValueEvent(boolean value) {
        this.value = value;
    }
}
