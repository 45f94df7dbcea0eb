/*
 * Data-class event pairing an integer type with a non-null payload of any type; equality compares
 * both.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

/**
 * ClassName: GiftBtnTipsEvent
 * Description: 礼物按钮旁的提示
 */

data class GiftBtnTipsEvent(val type: Int, val data: Any) : BaseMarker {
    companion object {
    }
}
