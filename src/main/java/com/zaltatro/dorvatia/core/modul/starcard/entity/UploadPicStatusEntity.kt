package com.zaltatro.dorvatia.core.modul.starcard.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class UploadPicStatusEntity(
        var status: Boolean? = false,
        var err: String? = "",

        ) : BaseEntity {
}
