/*
 * Converts three PK and link-mic models into a MobileViewerEntity for the other party on the mic,
 * so that party's profile card can be opened. Each conversion chooses which side's fields to copy
 * and sets isStar from a flag or a room id.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.pkdetector

import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.ArtPkInfo
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.FreeMicEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkMicUserInfo
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileViewerEntity

/** [ArtPkInfo] 转 [MobileViewerEntity] */
fun ArtPkInfo.toMobileViewerEntity(): MobileViewerEntity {
    return MobileViewerEntity().apply {
        // When isMaster is 1 the competitor's fields are copied; any other value, including 0,
        // copies the master's fields.
        if (isMaster == 1) {
            kugouId = competitorKugouId
            userId = competitorUserId
            nickName = competitorNickName
            userLogo = competitorUserLogo
            starLevel = competitorLevel
        } else {
            kugouId = masterKugouId
            userId = masterUserId
            nickName = masterNickName
            userLogo = masterUserLogo
            starLevel = masterLevel
        }
        // Set on both branches, whichever side was copied.
        isStar = 1
    }
}

/** [MusicPkMicUserInfo] 转 [MobileViewerEntity] */
fun MusicPkMicUserInfo.toMobileViewerEntity(): MobileViewerEntity {
    return MobileViewerEntity().apply {
        kugouId = this@toMobileViewerEntity.kugouId
        userId = this@toMobileViewerEntity.userId
        nickName = this@toMobileViewerEntity.nickName
        userLogo = this@toMobileViewerEntity.userLogo
        starLevel = this@toMobileViewerEntity.levelStars
        // A roomId of 0 or below gives 0; for example, roomId 1001 gives 1.
        isStar = if (this@toMobileViewerEntity.roomId > 0) 1 else 0
    }
}

fun FreeMicEntity.toMobileViewerEntity():  MobileViewerEntity {
    return MobileViewerEntity().apply {
        // The same FreeMicEntity yields the miced party when the current user is the occupier, and
        // the occupier for everyone else.
        if (this@toMobileViewerEntity.userId == LiveRoomInOneStaticCache.getUserId()) { // 如果当前用户是占麦用户，就直接设置被占麦的用户信息
            kugouId = micedKugouId
            userId = micedUserId
            nickName = micedNickName
            // A micedWebRoomId of 0 or below gives 0.
            isStar = if (micedWebRoomId <= 0L) 0 else 1
        } else {
            kugouId = this@toMobileViewerEntity.kugouId
            userId = this@toMobileViewerEntity.userId
            nickName = this@toMobileViewerEntity.nickName
            isStar = if (this@toMobileViewerEntity.webRoomId <= 0L) 0 else 1
        }
    }
}
