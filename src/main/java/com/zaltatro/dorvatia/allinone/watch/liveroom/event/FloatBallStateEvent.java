package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Show or hide the floating ball.
 */
public class FloatBallStateEvent implements BaseMarker {
    public boolean show;

    public FloatBallStateEvent(boolean show) {
        this.show = show;
    }
}
