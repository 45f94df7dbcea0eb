/*
 * Wraps a SenderInfo array for posting; only the array reference is stored, so later changes to it
 * show through.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.SenderInfo;

public class SenderListEvent implements BaseMarker {
    public SenderInfo[] senders;

    public SenderListEvent(SenderInfo[] senders) {
        this.senders = senders;
    }
}
