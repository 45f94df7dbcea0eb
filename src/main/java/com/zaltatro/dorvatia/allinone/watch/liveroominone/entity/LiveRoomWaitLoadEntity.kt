package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams

/**
 * 等待公屏加载完毕之后再弹出的窗口
 */
class LiveRoomWaitLoadEntity (
    val url: String, val params: WebDialogParams, val reqId: Int, val source: Int
) : BaseEntity {
}
