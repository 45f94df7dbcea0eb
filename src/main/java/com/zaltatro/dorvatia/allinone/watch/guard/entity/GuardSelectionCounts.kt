package com.zaltatro.dorvatia.allinone.watch.guard.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

/**
 * 自己勾选守护的数量，以及其中未过期的数量
 */
class GuardSelectionCounts(val selectCount: Int, val unExpireCount: Int) : BaseMarker
