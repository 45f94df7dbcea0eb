package com.zaltatro.android.kuqun.kuqunchat.sing.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * The user's K song qualification as the server answers it: the tag shown on the singer (labelName,
 * iconUrl), the link it opens (linkType 1 with linkValue as its url), and the AI singing setup
 * (aiType 1 turns it on, with judgeSingScore and micType for the player).
 */
class SingQualifyEntity : BaseEntity {
    var labelName: String? = null
    var iconUrl: String? = null
    var linkType: Long = 0
    var linkValue: String? = null
    var aiType = 0
    var judgeSingScore = 0.0
    var micType = 0
}
