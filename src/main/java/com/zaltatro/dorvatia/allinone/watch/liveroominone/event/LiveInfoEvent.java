/*
 * Wraps a KgLiveInfoEntity in one public field; the constructor stores the reference, so receivers
 * share the same object.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.KgLiveInfoEntity;
import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class LiveInfoEvent implements BaseMarker {
    public KgLiveInfoEntity liveInfo;

    public LiveInfoEvent(KgLiveInfoEntity liveInfo) {
        this.liveInfo = liveInfo;
    }
}
