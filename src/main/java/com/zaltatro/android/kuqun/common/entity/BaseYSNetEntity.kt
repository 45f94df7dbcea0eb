package com.zaltatro.android.kuqun.common.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class BaseYSNetEntity<T> : BaseEntity {
    @JvmField
    var status: Int = 0
    @JvmField
    var error: String? = null
    @JvmField
    var errcode: Int = 0
    @JvmField
    var data: T? = null

    val isNetSucceed: Boolean
        get() = status == 1
}
