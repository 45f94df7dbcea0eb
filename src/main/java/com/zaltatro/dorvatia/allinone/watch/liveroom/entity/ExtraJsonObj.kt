/*
 * Holds the extra fields that TravelSendGiftEntity parses from its extraJson string.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class ExtraJsonObj(
        val isFirst: Boolean, //是否是第一次触发
        val pageUrl: String?,//	页面链接orH5链接
        val consumeId: String?
) : BaseEntity
