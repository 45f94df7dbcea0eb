/*
 * Marker event with no fields; subscribers react to its type alone.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class DismissEvent implements BaseMarker {
    public DismissEvent() {
    }
}
