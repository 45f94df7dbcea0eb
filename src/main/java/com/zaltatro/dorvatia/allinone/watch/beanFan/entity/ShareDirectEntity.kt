/*
 * Holds the data for a direct share: share type, image URL, text and poster data. Only the poster
 * type counts as a direct share.
 */
package com.zaltatro.dorvatia.allinone.watch.beanFan.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * @desc 直发时信息
 **/
data class ShareDirectEntity(
    private val shareType: String? = "",
    var imgUrl: String? = "",
    var text: String? = "",
    var posterData: String? = "",
) : BaseEntity {

    companion object {
        const val WX = "wxchat"
        const val WX_POSTER = "poster"
    }

    /**
     * Returns an empty string when shareType is null, so callers never get null.
     */
    fun getShareType() =
        shareType ?: ""

    fun isPosterShareType() = shareType == WX_POSTER

    /**
     * Gives the same result as isPosterShareType, so the WX type is not a direct share.
     */
    fun isDirectShareType() = isPosterShareType()
}
