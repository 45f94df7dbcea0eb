/*
 * Mutable holder for an avatar URL, a name and three Long timing values, which default to null or
 * zero.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.bean

class LinkAnchorInfo {
    var avatarUrl: String? = null
    var name: String? = null
    var countdownTime: Long = 0
    var remainTime: Long = 0
    var duration: Long = 0
}
