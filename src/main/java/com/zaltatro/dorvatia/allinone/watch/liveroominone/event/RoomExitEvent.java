/*
 * Declares no members, so the type alone is the message.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class RoomExitEvent implements BaseMarker {

}
