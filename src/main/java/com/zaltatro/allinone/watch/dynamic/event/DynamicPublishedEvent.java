package com.zaltatro.allinone.watch.dynamic.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * A short video was published as a dynamic; dynamicId is the id the server gave it (empty when
 * the result carried none).
 */
public class DynamicPublishedEvent implements BaseMarker {
    public final String dynamicId;

    public DynamicPublishedEvent(String dynamicId) {
        this.dynamicId = dynamicId;
    }
}
