package com.zaltatro.dorvatia.allinone.watch.liveroominone.event

/**
 * ClassName: EventHelper
 */
class EventHelper {
}
