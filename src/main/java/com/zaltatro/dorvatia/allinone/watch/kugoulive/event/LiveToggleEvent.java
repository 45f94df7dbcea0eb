/*
 * Event object carrying one boolean enabled flag, set at construction and publicly mutable
 * afterwards.
 */
package com.zaltatro.dorvatia.allinone.watch.kugoulive.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class LiveToggleEvent implements BaseMarker {

    public boolean enabled = false;

    public LiveToggleEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
