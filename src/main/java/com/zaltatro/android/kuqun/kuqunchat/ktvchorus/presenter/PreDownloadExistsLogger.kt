package com.zaltatro.android.kuqun.kuqunchat.ktvchorus.presenter

import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.entity.YsKtvBaseSongInfo
import com.zaltatro.common.utils.KgLog

object PreDownloadExistsLogger : (YsKtvBaseSongInfo) -> Unit {
    override fun invoke(songInfo: YsKtvBaseSongInfo) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(
                "kuqunchorus",
                "预下载--伴奏已存在：" + songInfo.songName + " hash:" + songInfo.hashKey
            )
        }
    }
}
