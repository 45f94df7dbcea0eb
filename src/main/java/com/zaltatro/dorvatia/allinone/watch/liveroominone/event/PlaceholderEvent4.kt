/*
 * Fieldless event type; its class alone is the signal to subscribers.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

class PlaceholderEvent4 : BaseMarker
