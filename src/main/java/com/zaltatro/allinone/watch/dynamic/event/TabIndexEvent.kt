package com.zaltatro.allinone.watch.dynamic.event

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

/**
 * Description : tabIndex事件
 */
class TabIndexEvent(val tabIndex: Int) : BaseMarker
