/*
 * Carries an int state code and an enabled flag; the constructor takes state first, then the flag.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class StateChangeEvent implements BaseMarker {
    public boolean enabled;
    public int state;

    public StateChangeEvent(int state, boolean enabled) {
        this.state = state;
        this.enabled = enabled;
    }
}
