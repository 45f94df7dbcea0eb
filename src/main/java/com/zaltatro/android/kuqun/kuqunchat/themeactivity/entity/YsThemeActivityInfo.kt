package com.zaltatro.android.kuqun.kuqunchat.themeactivity.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * A room theme activity as the socket announces it (cmd 305851); numbers start at 0 and text
 * fields at null until assigned. achieveUser is the user who reached the activity, when given.
 */
class YsThemeActivityInfo : BaseEntity {
    var activityId: String? = null
    var activityName: String? = null
    var recordId: String? = null
    var status = 0
    var statusEndTime: Long = 0
    var serverTime: Long = 0
    var linkUrl: String? = null
    var priority = 0
    var source = 0
    var achieveUser: ActivityUser? = null

    class ActivityUser : BaseEntity {
        var kugouId: Long = 0
        var nickname: String? = null
        var userLogo: String? = null
    }
}
