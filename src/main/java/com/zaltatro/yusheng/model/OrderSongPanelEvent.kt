/*
 * An empty BaseMarker implementation that carries no data beyond its type.
 */
package com.zaltatro.yusheng.model

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

class OrderSongPanelEvent : BaseMarker
