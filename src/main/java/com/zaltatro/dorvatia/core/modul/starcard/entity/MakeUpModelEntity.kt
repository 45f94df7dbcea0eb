package com.zaltatro.dorvatia.core.modul.starcard.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class MakeUpModelEntity(
        var type: Long? = 0,
        var props: MutableList<BeautyModelEntity> = mutableListOf()

) : BaseEntity {

}
