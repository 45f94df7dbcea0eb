/*
 * Models a list of entries plus showNum and showTime counters; each entry has a status code,
 * titles, a logo, user log strings and a URL, and a wrapper nests one entry under data.
 */
package com.zaltatro.dorvatia.callbackstar.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class CallbackStarListEntity : BaseEntity {
    /**
     * isNullOrEmpty also returns true if list ends up null.
     */
    val isEmpty: Boolean
        get() = list.isNullOrEmpty()

    class CallbackStarSingleEntity : BaseEntity {


        /**
         *
         * 0-待召回；
         * 1-已召回；
         * 2-已结束
         */
        var status = 0
        var kugouId = 0L
        var starLogo = ""
        var title = ""
        var callTitile = ""
        var titleTip = ""

        var unRecallTitle = ""
        var recallTitle = ""
        var callUserLogs = arrayOf<String>()
        var recalUrl = ""


        // True only for status 1, so both pending (0) and ended (2) read as not called.
        val isCalled get() = status == 1
    }
    var showNum = 0
    var showTime = 0
    var list: MutableList<CallbackStarSingleEntity> = ArrayList()


    class CallbackStarSingleEntityWrap : BaseEntity {
        // Starts as a fresh entry rather than null.
        var data = CallbackStarSingleEntity()
    }
}
