/*
 * Gathers refresh parameters in public fields with no declared constructor, so callers set each
 * field after creating the object.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class RefreshDynamicsEvent implements BaseMarker {

    public int type;
    public String dynamicsId;
    public int refreshAction;
    public int count;
    public boolean forceRefresh;
    public int pageIndex;

    @Override
    public String toString() {
        // Prints type, dynamicsId and refreshAction only; count, forceRefresh and pageIndex are
        // left out.
        return "RefreshDynamicsEvent{" +
                "type=" + type +
                ", dynamicsId='" + dynamicsId + '\'' +
                ", refreshAction=" + refreshAction +
                '}';
    }
}
