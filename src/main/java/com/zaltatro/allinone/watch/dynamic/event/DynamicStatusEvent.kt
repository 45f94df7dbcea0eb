package com.zaltatro.allinone.watch.dynamic.event

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

/**
 * Description : 动态状态事件
 */
class DynamicStatusEvent constructor(val dynamicId: String, private val productId: Long, val status: Int, val iconImg: String) : BaseMarker
