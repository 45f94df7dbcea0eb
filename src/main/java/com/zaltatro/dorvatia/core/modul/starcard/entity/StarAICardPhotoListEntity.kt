package com.zaltatro.dorvatia.core.modul.starcard.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class StarAICardPhotoListEntity : BaseEntity {
    var list: MutableList<StarAICardPhotoEntity>? = null
}
