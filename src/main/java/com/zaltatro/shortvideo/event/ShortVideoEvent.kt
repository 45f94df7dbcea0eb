/*
 * Empty BaseMarker type that carries no data, so only its class identifies it.
 */
package com.zaltatro.shortvideo.event

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

class ShortVideoEvent : BaseMarker
