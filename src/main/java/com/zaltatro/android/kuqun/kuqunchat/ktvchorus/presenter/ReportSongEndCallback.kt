package com.zaltatro.android.kuqun.kuqunchat.ktvchorus.presenter

import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.KtvChorusManager
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.entity.SimpleBooleanEntity
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.entity.YsKtvChorusInfo
import com.zaltatro.common.utils.KgLog
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks

/**
 *
 * 上报歌曲结束回调 */
class ReportSongEndCallback : NetworkCallbacks.ResponseCallback<SimpleBooleanEntity>() {
    override fun onSuccess(entity: SimpleBooleanEntity?) {
        if (entity != null && entity.result) {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("kuqunchorus", "上报歌曲结束完毕")
            }
            // 更新当前歌曲的播放状态
            val songInfo: YsKtvChorusInfo.SongInfo? = KtvChorusManager.getInstance().getSongInfo()
            if (songInfo != null) {
                songInfo.playStatus = 2
            }
        } else {
            if (KgLog.isLogEnabled()) {
                KgLog.logWarn("kuqunchorus", "上报歌曲结束失败")
            }
        }
    }

    override fun onFail(errorCode: Int?, errorMessage: String?) {
        if (KgLog.isLogEnabled()) {
            KgLog.logWarn("kuqunchorus", "上报歌曲结束失败")
        }
    }

    override fun onNetworkError() {
        if (KgLog.isLogEnabled()) {
            KgLog.logWarn("kuqunchorus", "上报歌曲结束失败")
        }
    }
}
