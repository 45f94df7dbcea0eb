/*
 * A plain BaseEntity whose mutable fields start at zero or null, so any field left unset reads as
 * that default.
 */
package com.zaltatro.android.kuqun.kuqunchat.themeactivity.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class YsThemeRainUserNotify : BaseEntity {
    var source = 0
    var activityId: String? = null
    var priority = 0
    var contentMsg: String? = null
    var buttonMsg: String? = null
    var linkUrl: String? = null
    var achieveKugouId: Long = 0
    var contentReplaceWords: List<String>? = null
}
