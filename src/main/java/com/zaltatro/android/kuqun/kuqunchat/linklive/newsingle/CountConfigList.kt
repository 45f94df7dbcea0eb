/*
 * Holds nullable countConfigName, countConfigValue and type, all passed to the constructor with no
 * defaults.
 */
package com.zaltatro.android.kuqun.kuqunchat.linklive.newsingle

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class CountConfigList(
    var countConfigName: String?,
    var countConfigValue: Int?,
    var type: Int?
) : BaseEntity
