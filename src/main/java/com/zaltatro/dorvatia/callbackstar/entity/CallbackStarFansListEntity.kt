/*
 * Holds a page of fans and a total count; each nested entry carries badge, level, intimacy and
 * call-day data.
 */
package com.zaltatro.dorvatia.callbackstar.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * 自己关注的女神召回的粉丝列表
 */
class CallbackStarFansListEntity : BaseEntity {


    class CallbackStarFansSingleeEntity : BaseEntity {
        var plateId = 0
        var plateName = ""
        /**
         * Defaults to 1, so an entry whose lightUp is never set counts as lit.
         */
        var lightUp = 1
        var guardType = 0
        var nickName = ""
        var userLogo = ""
        var richLevel = 0
        var callDay = 0
        var intimacy = 0L
        var intimacyLevel = 0

        val isLighted: Boolean
            get() = lightUp == 1
    }

    var list: MutableList<CallbackStarFansSingleeEntity> = ArrayList()
    var total: Int = 0


}
