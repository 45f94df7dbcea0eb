package com.zaltatro.yusheng.coin

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class YSBean(val starBean: Double, var singBean: Double) : BaseEntity {
}
