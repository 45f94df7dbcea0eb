/*
 * Event type with no fields; subscribers can only react to its arrival.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

class PlaceholderEvent : BaseMarker
