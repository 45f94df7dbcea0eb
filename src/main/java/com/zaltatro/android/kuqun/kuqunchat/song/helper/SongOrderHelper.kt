package com.zaltatro.android.kuqun.kuqunchat.song.helper

import android.content.Context
import android.text.TextUtils
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.KuqunUtils
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.entity.YsKtvBaseSongInfo
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.helper.SongInfoConverter
import com.zaltatro.android.kuqun.kuqunchat.song.entity.YsOrderSongInfo
import com.zaltatro.common.utils.KgLog
import com.zaltatro.common.utils.NetworkUtils
import com.zaltatro.dto.sing.song.newsongs.RespSongStatus
import com.zaltatro.dto.sing.song.songs.RespSongSpecify
import com.zaltatro.dto.sing.song.songs.Song
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback
import com.zaltatro.dorvatia.pro.base.ProtocolErrorType
import com.zaltatro.ktv.android.songspecify.SongSpecifyRequest
import com.zaltatro.ktv.android.songstatus.SongStatusRequest
import com.zaltatro.ktv.framework.common.util.SongInfoConverter as SongStatusHelper
import com.zaltatro.yusheng.player.entity.YsSongPitchStatusEntity
import com.zaltatro.yusheng.player.pitch.PitchProtocol

/**
 * 点歌前置校验器。承担「网络检查 → 按需拉取歌曲详情 → 状态复核 → pitch 校验 → 转订单模型」的链路。
 *
 * 与 SongOrderAcceptHelper 形成两段式：前者做 UI 层交互与下载，本类只关心「是否允许点这首歌」与「点这首歌背后的真实参数」。
 *
 * 失败分支通过 onSongModeChanged(false) 通知调用方释放 loading；
 * cancel() 之后，异步回调在后续跳转点检查 cancelled 标志后停止。
 */
class SongOrderHelper(private val fragment: KuQunChatFragment) {
    private val TAG = "YsSongOrderHelper"
    private var cancelled = false
    private var checking = false


    private val context: Context
        get() = fragment.requireContext()

    /**
     * 入口。网络不可用或 checking 为 true 时不继续。
     */
    fun checkSongAvailable(songInfo: YsKtvBaseSongInfo, listener: OrderSongListener?) {
        if (KgLog.isLogEnabled()) KgLog.logDebugWithTag(
            this.TAG,
            "checkSongAvailable : songInfo " + songInfo.songName + " " + songInfo.accHash
        )
        if (!NetworkUtils.checkNetworkWithToast(this.context) || this.checking) {
            if (KgLog.isLogEnabled()) KgLog.logDebugWithTag(
                this.TAG,
                ("startOrderSong -- preChecking" + this.checking)
            )
            return
        }
        this.cancelled = false
        this.checking = true
        // checking ends with the chain: a failure reports onSongModeChanged(false), a pass
        // onSongInfoChanged, and cancel() drops it.
        prepareSong(songInfo, object : OrderSongListener {
            override fun onSongModeChanged(isInSongMode: Boolean) {
                if (!isInSongMode) checking = false
                listener?.onSongModeChanged(isInSongMode)
            }

            override fun onSongInfoChanged(data: YsOrderSongInfo) {
                checking = false
                listener?.onSongInfoChanged(data)
            }
        })
    }

    /**
     * 无需更新 hash 且 playTime 不为 0 时跳过歌曲详情请求，直接复核状态。
     */
    private fun prepareSong(songInfo: YsKtvBaseSongInfo, listener: OrderSongListener?) {
        listener?.onSongModeChanged(true)
        if (songInfo.isNeedUpdateHash || songInfo.playTime == 0) {
            fetchSongSpecify(songInfo, listener)
        } else {
            checkSongStatus(songInfo, listener)
        }
    }

    private fun fetchSongSpecify(songInfo: YsKtvBaseSongInfo, listener: OrderSongListener?) {
        SongSpecifyRequest(this.context).requestSpecify(songInfo.songId, object : SongSpecifyRequest.SpecifyListener {
            override fun onError(errorCode: Int, message: String, errorType: ProtocolErrorType) {
                listener?.onSongModeChanged(false)
                KuqunUtils.showToast("歌曲信息有误或者歌曲已下架")
                if (KgLog.debugEnabled) {
                    KgLog.logError(message + errorCode)
                }
            }

            override fun onSuccess(specify: RespSongSpecify?) {
                val song = specify?.song
                if (song != null) {
                    orderFromSong(song, listener)
                    return
                }
                KuqunUtils.showToast("歌曲信息有误或者歌曲已下架")
                listener?.onSongModeChanged(false)
            }
        })
    }

    private fun orderFromSong(song: Song, listener: OrderSongListener?) {
        if (this.cancelled) {
            return
        }
        val songInfo = SongInfoConverter.fromSong(song)
        checkSongStatus(songInfo, listener)
    }

    /**
     * 复核 status：status 为空或为 0 时提示并结束；否则将 status 填入原始歌曲信息后继续 pitch 校验
     */
    private fun checkSongStatus(info: YsKtvBaseSongInfo, listener: OrderSongListener?) {
        SongStatusRequest(context)
            .requestStatus(info.hashKey, info.songId, info.bitRate,
                object : SongStatusRequest.StatusListener {
                    override fun onSuccess(status: RespSongStatus?) {
                        if (status == null || status.status == 0) {
                            KuqunUtils.showToast(context.getString(KuqunResources.StringRes.songUnavailable))
                            listener?.onSongModeChanged(false)
                            return
                        }
                        SongStatusHelper.applyStatus(status, info.oriSongInfo)
                        checkPitchStatus(info, listener)
                    }

                    override fun onError(errorCode: Int, errorMsg: String?, errorType: ProtocolErrorType) {
                        KuqunUtils.showToast(if (TextUtils.isEmpty(errorMsg)) "网络不大好哦~" else errorMsg)
                        listener?.onSongModeChanged(false)
                    }
                })
    }

    /**
     * pitch 状态校验：结果为空或 pitchFrom != 0 时继续；pitchFrom == 0 时结束点歌
     */
    private fun checkPitchStatus(info: YsKtvBaseSongInfo, listener: OrderSongListener?) {
        PitchProtocol().requestPitchStatus(info.hashKey, object : ResponseCallback<YsSongPitchStatusEntity>() {
            override fun onFail(errorCode: Int?, errorMessage: String?) {
                if (!this@SongOrderHelper.cancelled) {
                    listener?.onSongModeChanged(false)
                    KuqunUtils.showToast(if (TextUtils.isEmpty(errorMessage)) "网络不大好哦" else errorMessage)
                }
            }

            override fun onSuccess(entity: YsSongPitchStatusEntity?) {
                handlePitchStatus(entity)
            }

            override fun onNetworkError() {
                if (!this@SongOrderHelper.cancelled) {
                    listener?.onSongModeChanged(false)
                    KuqunUtils.showToast("网络不大好哦")
                }
            }

            private fun handlePitchStatus(entity: YsSongPitchStatusEntity?) {
                if (entity == null || entity.pitchFrom != 0) {
                    checkHash(info, listener)
                } else {
                    listener?.onSongModeChanged(false)
                    KuqunUtils.showToast("")
                }
            }
        })
    }

    private fun checkHash(songInfo: YsKtvBaseSongInfo, listener: OrderSongListener?) {
        if (this.cancelled) {
            return
        }
        validateHash(songInfo, listener)
    }

    /**
     * 走完远端校验后 hash 仍需更新时，提示「歌曲伴奏信息有误」并结束。
     */
    private fun validateHash(songInfo: YsKtvBaseSongInfo, listener: OrderSongListener?) {
        if (songInfo.isNeedUpdateHash) {
            listener?.onSongModeChanged(false)
            KuqunUtils.showToast("歌曲伴奏信息有误")
            return
        }
        toOrderInfo(songInfo, listener)
    }

    private fun toOrderInfo(songInfo: YsKtvBaseSongInfo, listener: OrderSongListener?) {
        val orderInfo = SongInfoConverter.toOrderSongInfo(songInfo)
        listener?.onSongInfoChanged(orderInfo)
    }

    fun cancel() {
        this.cancelled = true
        this.checking = false
    }

    companion object
}
