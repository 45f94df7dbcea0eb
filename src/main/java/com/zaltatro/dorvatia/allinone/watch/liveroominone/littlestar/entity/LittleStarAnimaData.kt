/*
 * Carries optional text and avatar strings; each show check is true only for a non-null, non-empty
 * value.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class LittleStarAnimaData(val textContent: String? = null, val avatarLogo: String? = null) :
    BaseEntity {
    fun showText() = !textContent.isNullOrEmpty()

    fun showAvatar() = !avatarLogo.isNullOrEmpty()
}
