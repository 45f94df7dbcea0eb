/*
 * Deprecated empty class outside BaseMarker; only its type carries meaning.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

@Deprecated
public class DeprecatedRoomEvent {
}
