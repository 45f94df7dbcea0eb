/*
 * Declares an event type that carries no data and has no members.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.event

class EmptyEvent {
}
