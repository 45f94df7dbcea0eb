package com.zaltatro.dorvatia.allinone.watch.user.realname;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted when a real-name authentication ends: the scene it was started from and whether it
 * succeeded.
 */
public class RealNameAuthFinishEvent implements BaseMarker {
    public final int scene;
    public final boolean success;

    public RealNameAuthFinishEvent(int scene, boolean success) {
        this.scene = scene;
        this.success = success;
    }
}
