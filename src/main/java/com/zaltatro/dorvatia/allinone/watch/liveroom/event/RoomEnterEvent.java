/*
 * Empty BaseMarker class with no data, only its type.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class RoomEnterEvent implements BaseMarker
{
}
