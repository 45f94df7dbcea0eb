/*
 * Wraps a nullable song-wish content payload in a mobile socket entity.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.ui

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity

data class MpSongWishPushData (
    val content: MpSongWishContentData?
): MobileSocketEntity() {
}
