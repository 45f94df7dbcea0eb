package com.zaltatro.allinone.watch.dynamic.event

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

/**
 * Description : 移除动态
 */
class DynamicRemoveEvent : BaseMarker
