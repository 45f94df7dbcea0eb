package com.zaltatro.allinone.watch.dynamic.event

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

/**
 * Description : 刷新动态
 */
class DynamicRefreshEvent : BaseMarker
