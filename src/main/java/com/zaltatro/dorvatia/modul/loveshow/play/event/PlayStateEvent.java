/*
 * Event object holding one public enabled flag, set through the constructor and left mutable.
 */
package com.zaltatro.dorvatia.modul.loveshow.play.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class PlayStateEvent implements BaseMarker {

    public boolean enabled;

    public PlayStateEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
