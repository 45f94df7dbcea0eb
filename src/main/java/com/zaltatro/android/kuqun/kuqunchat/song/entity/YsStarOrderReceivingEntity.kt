/*
 * Carries a tip text and an album URL, both empty by default.
 */
package com.zaltatro.android.kuqun.kuqunchat.song.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class YsStarOrderReceivingEntity  : BaseEntity{

    var tips: String = ""
    var albumURL: String = ""
}
