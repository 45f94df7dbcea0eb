/*
 * Empty interface with no methods, usable only as a type tag.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.callback;

public interface RoomEventMarker {
}
