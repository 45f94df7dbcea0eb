package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.NewFansInfo;

/**
 * Posted when the viewer's fans info for the room star changed.
 */
public class FansInfoUpdateEvent {
    private final NewFansInfo fansInfo;

    public FansInfoUpdateEvent(NewFansInfo fansInfo) {
        this.fansInfo = fansInfo;
    }

    public NewFansInfo getFansInfo() {
        return fansInfo;
    }
}
