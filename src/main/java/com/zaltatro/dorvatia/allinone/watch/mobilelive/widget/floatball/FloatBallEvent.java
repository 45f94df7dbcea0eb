package com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.floatball;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted while the viewer plays the star card game, so that the float ball shows the seconds the
 * game still runs.
 */
public class FloatBallEvent implements BaseMarker {
    public int remainSeconds;
}
