package com.zaltatro.android.kuqun.main.background

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class KuqunRecBgItem(
    var bgImgUrl: String?,
    var bgId: String = "",
    var useStatus: Int,
    var type: Int,
    var uptime: Long
) : BaseEntity {
    companion object {
        const val STATUS_VERIFY_PASS_BUT_NOT_USE = 0
        const val STATUS_USING = 1
        const val STATUS_VERIFYING = 2
        const val STATUS_VERIFY_FAILURE = 3

        /**
         * Type values also set the list order: sortRecBgItems puts the default entry first, custom
         * entries next and the add entry last.
         */
        const val TYPE_REC_DEFAULT = 1
        const val TYPE_REC_CUSTOM = 2
        const val TYPE_REC_ADD = 3
    }
}
