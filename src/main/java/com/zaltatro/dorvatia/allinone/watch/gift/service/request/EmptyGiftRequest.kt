/*
 * Empty BaseMarker type for a gift request that carries no data.
 */
package com.zaltatro.dorvatia.allinone.watch.gift.service.request

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

class EmptyGiftRequest : BaseMarker
