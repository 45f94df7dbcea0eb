/*
 * Socket message with a star's id, name, logo and singer flag; hasSpecialFollowed sits outside the
 * constructor, so equality and copy ignore it.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity

data class FollowGuideEntity(
    val starKugouId: Long,
    val name: String?,
    val userLogo: String?,
    val isSinger: Boolean
): MobileSocketEntity() {
    var hasSpecialFollowed = false
}
