/*
 * A BaseMarker event that pairs a command code with an optional JSON payload.
 */
package com.zaltatro.yusheng.model

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker
import org.json.JSONObject

data class YSOrderSongPanelResultEvent(
    val cmd: Int,
    val jsonObject: JSONObject?
) : BaseMarker
