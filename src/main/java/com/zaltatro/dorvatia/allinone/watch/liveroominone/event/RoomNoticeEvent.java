/*
 * No fields or methods; the type is the whole payload.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class RoomNoticeEvent implements BaseMarker {

}
