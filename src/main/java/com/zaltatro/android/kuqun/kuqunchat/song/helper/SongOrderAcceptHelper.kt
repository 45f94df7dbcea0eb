package com.zaltatro.android.kuqun.kuqunchat.song.helper

import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import android.text.TextUtils
import android.util.LruCache
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.KtvChorusHelper
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.util.DownloadCallback
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.util.DownloadDelegate
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.entity.YsKtvBaseSongInfo
import com.zaltatro.android.kuqun.kuqunchat.song.entity.YsOrderSongAcceptResultEntity
import com.zaltatro.android.kuqun.kuqunchat.song.entity.YsOrderSongInfo
import com.zaltatro.android.kuqun.kuqunchat.song.entity.YsOrderSongResultEntity
import com.zaltatro.android.kuqun.kuqunchat.song.event.OrderRoomInfoEvent
import com.zaltatro.android.kuqun.kuqunchat.song.event.SongRefreshEvent
import com.zaltatro.android.kuqun.kuqunchat.song.order.OrderSongApi
import com.zaltatro.common.app.AppContext
import com.zaltatro.common.filemanager.entity.KGFileDownloadInfo
import com.zaltatro.common.session.UserInfoHelper
import com.zaltatro.common.utils.KgLog
import com.zaltatro.dorvatia.allinone.adapter.network.StandardPitchApi
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.StandardPitchEntity
import com.zaltatro.yusheng.lyric.LyricManager
import com.zaltatro.yusheng.player.pitch.PitchProtocol
import de.greenrobot.event.EventBus

/**
 * 点歌流程控制器。串联：点歌前检查 → 下载伴奏文件 → 请求 pitch 谱 → 提交点歌或接单接口。
 *
 * 两条路径：
 * - songOrderId 为 0 时走点歌请求；
 * - songOrderId 不为 0 时对该订单走接单请求；
 * 两条路径在「下载 + pitch」这一段共用，仅最后一跳请求不同。
 *
 * orderInProgress: 标识整个点歌/接单流程是否正在进行，防止重复触发。
 */
class SongOrderAcceptHelper(val fragment: KuQunChatFragment) {
    // 由 orderSong 入口置 true，成功、失败、取消分支归零
    var orderInProgress = false

    // 按 hashKey 缓存最近 3 首点歌信息
    private val songInfoCache = LruCache<String, YsOrderSongInfo>(3)
    private val orderHelper: SongOrderHelper = SongOrderHelper(fragment)
    private val downloadDelegate by lazy { DownloadDelegate(fragment) }

    // songOrderId 为 0 时走点歌，否则走接单
    data class AcceptSongParam(val songOrderId: Long, val roomId: Int)

    /**
     * 点歌/接单流程入口
     */
    fun orderSong(songOrderId: Long, roomId: Int, extra: Long, songInfo: YsKtvBaseSongInfo) {
        if (this.orderInProgress) {
            if (KgLog.isLogEnabled()) KgLog.logDebugWithTag("YsSongOrderAcceptHelper", "")
            return
        }
        this.orderInProgress = true
        this.orderHelper.checkSongAvailable(songInfo, object : OrderSongListener {
            override fun onSongModeChanged(isChecking: Boolean) {
                if (isChecking) {
                    fragment.showLoading()
                } else {
                    fragment.hideLoading()
                    // 检查未通过需要立刻释放锁让用户重试
                    orderInProgress = false
                }
            }

            override fun onSongInfoChanged(songInfo: YsOrderSongInfo) {
                fragment.hideLoading()
                if (songInfo != null) {
                    downloadAccompaniment(songInfo, AcceptSongParam(songOrderId, roomId))
                }
            }
        })
    }

    /**
     * 以已有的点歌信息再走一次点歌/接单（如抢唱退款后「再次点歌」），房间取当前群；
     * checkFirst 为 true 时先走点歌前检查，否则直接下载伴奏
     */
    fun orderSong(songInfo: YsOrderSongInfo?, songOrderId: Long, checkFirst: Boolean) {
        songInfo ?: return
        val team = GroupStatusManager.getInstance().teamId
        if (checkFirst) {
            orderSong(songOrderId, team, 0L, songInfo)
            return
        }
        if (this.orderInProgress) {
            return
        }
        this.orderInProgress = true
        downloadAccompaniment(songInfo, AcceptSongParam(songOrderId, team))
    }

    // 委托 downloadDelegate 下载伴奏；回调时先校验结果是否属于当前歌曲
    private fun downloadAccompaniment(songInfo: YsOrderSongInfo, param: AcceptSongParam) {
        this.downloadDelegate.download(songInfo, object : DownloadCallback {
            override fun onStart(item: YsKtvBaseSongInfo) {}

            override fun onCancel(item: YsKtvBaseSongInfo) {
                orderInProgress = false
            }

            override fun onFail(message: String) {
                val msg: String = if (TextUtils.isEmpty(message)) "" else message
                AppContext.showToast(msg)
                fragment.hideLoading()
                orderInProgress = false
            }

            override fun onProgress(info: KGFileDownloadInfo, progress: Float) {}

            override fun onSuccess(downloadInfo: KGFileDownloadInfo) {
                if (!KtvChorusHelper.isSameSong(songInfo, downloadInfo)) {
                    // 下载结果不属于当前歌曲时丢弃
                    if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag(
                            "YsSongOrderAcceptHelper",
                            "回调回来的下载结果不是当前流程需要的：fileHash" + downloadInfo.fileHash + " songInfo:" + songInfo.getAccompanyHash()
                        )
                        return
                    }
                    return
                }
                fragment.showLoading()
                loadPitchAndPlay(songInfo, param)
                // 按 hashKey 缓存点歌信息
                cacheSongInfo(songInfo.hashKey, songInfo)
            }
        }, true)
    }

    // 拿到 pitch 谱后再提交点歌或接单；pitch 为空时不继续
    private fun loadPitchAndPlay(songInfo: YsOrderSongInfo, param: AcceptSongParam) {
        PitchProtocol().requestStandardPitch(songInfo.hashKey,
            object : StandardPitchApi.PitchListener {
                override fun onSuccess(list: List<StandardPitchEntity>) {
                    if (list != null && !list.isEmpty()) {
                        LyricManager.getInstance().cachePitch(songInfo.hashKey, list)
                        // 将 playAccHash 关联到 hashKey
                        LyricManager.getInstance().cacheHashAlias(songInfo.accompanyHash, songInfo.hashKey)
                        if (param.songOrderId == 0L) {
                            submitOrder(songInfo, param)
                        } else {
                            submitAcceptance(songInfo, param)
                        }
                    }
                }

                override fun onError(errorCode: Int, message: String?) {
                    AppContext.showToast(if (TextUtils.isEmpty(message)) "" else message)
                    fragment.hideLoading()
                    orderInProgress = false
                }
            })
    }

    // 点歌请求，成功后发出刷新事件与订单信息事件
    private fun submitOrder(songInfo: YsOrderSongInfo, param: AcceptSongParam) {
        val userId = UserInfoHelper.getUserId()
        val callback: ResponseCallback<YsOrderSongResultEntity> =
            object : ResponseCallback<YsOrderSongResultEntity>() {
                override fun onFail(errorCode: Int?, errorMessage: String?) {
                    AppContext.showToast(if (TextUtils.isEmpty(errorMessage)) "" else errorMessage)
                    fragment.hideLoading()
                    orderInProgress = false
                }

                override fun onSuccess(result: YsOrderSongResultEntity?) {
                    handleOrderResult(result)
                }

                override fun onNetworkError() {
                    AppContext.showToast("")
                    fragment.hideLoading()
                    orderInProgress = false
                }

                private fun handleOrderResult(result: YsOrderSongResultEntity?) {
                    fragment.hideLoading()
                    EventBus.getDefault().post(SongRefreshEvent())
                    EventBus.getDefault().post(OrderRoomInfoEvent(result?.orderInfo))
                    orderInProgress = false
                }
            }
        val fragment = this.fragment.getHostActivity()?.javaClass
        OrderSongApi.playSong(songInfo, userId, callback, fragment)
    }

    // 按 songOrderId 接单
    private fun submitAcceptance(songInfo: YsOrderSongInfo, param: AcceptSongParam) {
        val songOrderId = param.songOrderId
        val callback: ResponseCallback<YsOrderSongAcceptResultEntity> =
            object : ResponseCallback<YsOrderSongAcceptResultEntity>() {
                override fun onFail(errorCode: Int?, errorMessage: String?) {
                    AppContext.showToast(if (TextUtils.isEmpty(errorMessage)) "" else errorMessage)
                    fragment.hideLoading()
                    orderInProgress = false
                }

                override fun onSuccess(result: YsOrderSongAcceptResultEntity?) {
                    handleAcceptResult(result)
                }

                override fun onNetworkError() {
                    AppContext.showToast("")
                    fragment.hideLoading()
                    orderInProgress = false
                }

                private fun handleAcceptResult(result: YsOrderSongAcceptResultEntity?) {
                    if (KgLog.isLogEnabled()) KgLog.logDebugWithTag(
                        "YsOrderSongPlayDelegate",
                        "" + param.songOrderId
                    )
                    orderInProgress = false
                    fragment.hideLoading()
                    EventBus.getDefault().post(SongRefreshEvent())
                    // 服务端返回的伴奏 hash 与本地不一致时以本地为准
                    val accompanyHash: String? = songInfo.accompanyHash
                    val isEmpty = TextUtils.isEmpty(accompanyHash)
                    if (!isEmpty && result?.orderInfo != null) {
                        val song = result?.orderInfo?.song
                        if (song != null && !accompanyHash.equals(song.accompanyHash, true)) {
                            if (KgLog.isLogEnabled()) KgLog.logDebugWithTag(
                                "YsOrderSongPlayDelegate",
                                "需要修正accompanyHash,原本是" + (song.accompanyHash ?: "") + "" + accompanyHash
                            )
                            song.accompanyHash = accompanyHash
                        }
                    }
                    EventBus.getDefault().post(OrderRoomInfoEvent(result?.orderInfo))
                }
            }
        val fragment = this.fragment.getHostActivity()?.javaClass
        OrderSongApi.acceptOrder(songOrderId, param.roomId, callback, fragment)
    }

    // 取消检查与下载，清空缓存并释放锁
    fun release() {
        this.orderHelper.cancel()
        this.downloadDelegate.cancel()
        this.songInfoCache.evictAll()
        this.orderInProgress = false
    }

    private fun cacheSongInfo(hash: String?, songInfo: YsOrderSongInfo?) {
        if (hash == null || songInfo == null) {
            return
        }
        this.songInfoCache.put(hash, songInfo)
    }

    /** 按 hash 取缓存的点歌信息 */
    @Suppress("unused")
    fun getCachedSongInfo(hash: String?): YsOrderSongInfo? {
        if (hash == null) {
            return null
        }
        return this.songInfoCache.get(hash)
    }


}
