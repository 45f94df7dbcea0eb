package com.zaltatro.dorvatia.allinone.watch.floating.event;

import com.zaltatro.dorvatia.allinone.watch.floating.bussiness.FloatParamsBuilder;

/**
 * Changes the source of the floating live window: TYPE_PAUSE pauses its player, TYPE_RESTART
 * restarts it with params.
 */
public class FloatingSourceEvent {
    public static final int TYPE_PAUSE = 1;
    public static final int TYPE_RESTART = 2;

    public final int type;
    public final FloatParamsBuilder params;

    public FloatingSourceEvent(int type, FloatParamsBuilder params) {
        this.type = type;
        this.params = params;
    }
}
