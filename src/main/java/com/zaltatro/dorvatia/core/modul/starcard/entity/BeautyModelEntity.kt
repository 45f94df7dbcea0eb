package com.zaltatro.dorvatia.core.modul.starcard.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class BeautyModelEntity(
    var id: Long = 0,
    var term: String? = "",
    var url: String? = "",
    var defaultValue: Float? = 0f,
    var type: Long? = 0
) : BaseEntity {

}
