/*
 * Entity with Int fields status and location, both 0 by default; @JvmField exposes them as Java
 * fields.
 */
package com.zaltatro.android.kuqun.kuqunchat.linklive.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class AnswerLinkData : BaseEntity {
    @JvmField
    var status = 0
    @JvmField
    var location = 0
}
