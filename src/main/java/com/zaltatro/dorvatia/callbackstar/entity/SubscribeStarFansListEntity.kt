/*
 * Holds one page of fans with a total, paging and appointment flags, a title and a logo; each
 * entry is lit only when lightUp is 1.
 */
package com.zaltatro.dorvatia.callbackstar.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class SubscribeStarFansListEntity : BaseEntity {
    var total = 0
    /**
     * 是否有下一页
     */
    var hasNext = 0
    /**
     * 是否约定了
     */
    var isAppoint = 0
    var title = ""
    var starLogo = ""

    class SubscribeStarFansSingleEntity : BaseEntity {
        var lightUp = 1
        var plateId = 0
        var plateName = ""
        var nickName = ""
        var userLogo = ""
        var intimacyLevel = 0
        var role = 0

        var guardLevel = 0
        var richLevel = 0
        var kugouId = 0L

        /**
         * This is the only nullable field here, so readers must handle null as well as an empty
         * string.
         */
        var waitText: String? = ""


        val isLighted: Boolean
            get() = lightUp == 1
    }

    var list: MutableList<SubscribeStarFansSingleEntity> = ArrayList()

}
