/*
 * Builds debug strings for the recommended-channel lists and writes them under one tag.
 * printListQueue walks the swipe queue of an ILiveRoomListEntity and marks the current position.
 * It prefixes each entry with a label chosen by its business value and appends its ids.
 * printPlaybackList joins the playback URLs, and logInfo and logError are thin AppLog wrappers
 * that HighLightRoomHelper also uses.
 */
package com.zaltatro.dorvatia.media.mobilelive

import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.PlaybackEntity
import com.zaltatro.dorvatia.entity.MobileLiveRoomListItemEntity
import com.zaltatro.dorvatia.media.ILiveRoomListEntity

/**
 * 推荐频道log类
 */
object HighLightRoomLog {

    const val TAG = "xj_HighLightRoom"

    @JvmStatic
    fun isDebug(): Boolean {
        return AppLog.printLog
    }

    fun printListQueue(listEntity: ILiveRoomListEntity) {
        val strBuilder = buildQueueString(listEntity)
        // The queue dump is written at error level.
        logError(strBuilder.toString())
    }

    private fun buildQueueString(listEntity: ILiveRoomListEntity): StringBuilder {
        val entityList = listEntity.getmLiveRoomLists()
        val strBuilder = StringBuilder()
        strBuilder.apply {
            append("上下滑数据队列：")
            for (i in 0 until entityList.size) {
                // The current marker goes before the entry at currentIndex; an index outside the
                // list marks nothing.
                if (i == listEntity.currentIndex) {
                    append("(当前)")
                }
                val item = entityList[i]
                val bizId = item.business
                // Business values 7, 16 or 21, and 10001 get fixed labels. Any other value gets a
                // label only when playBackType is 1; missing playback info counts as -1, so it
                // gets no label.
                when (bizId) {
                    7 -> {
                        append("热")
                    }

                    16, 21 -> {
                        append("推")
                    }

                    10001 -> {
                        append("精彩1")
                    }

                    else-> {
                        val playBackType = item.getRoomPlayBackInfo()?.playBackType ?: -1
                        if (playBackType == 1) {
                            append("精彩2")
                        }
                    }
                }
                appendEntity(item)
            }
        }
        return strBuilder
    }

    private fun StringBuilder.appendEntity(item: MobileLiveRoomListItemEntity) {
        // Business 10001 entries also include the videoId, and each entry ends with a comma, e.g.
        // "123-v9-true," versus "123-true,".
        if (item.business == 10001) {
            append(item.roomId)
            append("-")
            append(item.roomPlayBackInfo?.videoId)
            append("-")
            append(item.isHaveSeenFlag)
            append(",")
        } else {
            append(item.roomId)
            append("-")
            append(item.isHaveSeenFlag)
            append(",")
        }
    }

    fun printPlaybackList(tag: String?, list: List<PlaybackEntity>) {
        val strBuilder = StringBuilder("$tag PlaybackEntity list:")
        for (entity in list) {
            // Each entity contributes getFileUrl(true) followed by a comma, and the whole line is
            // logged at debug level.
            strBuilder.append(entity.getFileUrl(true)).append(",")
        }
        AppLog.debug(TAG, strBuilder.toString())
    }

    @JvmStatic
    fun logInfo(msg: String) {
        AppLog.info(TAG, msg)
    }

    @JvmStatic
    fun logError(msg: String) {
        AppLog.error(TAG, msg)
    }
}
