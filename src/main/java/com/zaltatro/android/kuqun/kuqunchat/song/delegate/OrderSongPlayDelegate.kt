/*
 * Drives song playback for the ordered-song (KTV) mode of a group chat, for both the singer and
 * the listeners. Start, end and force-end events arrive through onSongStateUpdate (state socket)
 * and onSocketMessage (stream JSON). These events move a song between pendingSongInfo and
 * currentSongInfo, or trigger a requestSongInfo server check when the local state does not match.
 * Playback, lyrics, pitch and scoring go through the SongPlayController, whose callbacks update
 * the chat UI and report the singer's progress. Every start and stop also writes the shared song
 * queue in GroupStatusManager, and end states are reported to the server through OrderSongApi.
 */
package com.zaltatro.android.kuqun.kuqunchat.song.delegate

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.entity.SimpleBooleanEntity
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.helper.SongInfoConverter
import com.zaltatro.android.kuqun.kuqunchat.song.entity.YsOrderInfoEntity
import com.zaltatro.android.kuqun.kuqunchat.song.entity.YsOrderSongRoomInfo
import com.zaltatro.android.kuqun.kuqunchat.song.entity.YsOrderSongRoomInfoEntity
import com.zaltatro.android.kuqun.kuqunchat.song.entity.YsOrderSongScoreConfig
import com.zaltatro.android.kuqun.kuqunchat.song.entity.YsOrderSongStateUpdateEntity
import com.zaltatro.android.kuqun.kuqunchat.song.helper.SongOrderAcceptHelper
import com.zaltatro.android.kuqun.kuqunchat.song.helper.SongOrderUtils
import com.zaltatro.android.kuqun.kuqunchat.song.helper.SongPlayController
import com.zaltatro.android.kuqun.kuqunchat.song.order.OrderSongApi
import com.zaltatro.common.app.AppContext
import com.zaltatro.common.session.UserInfoHelper
import com.zaltatro.common.utils.KgLog
import com.zaltatro.dto.sing.song.newsongs.RespSongStatus
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.StandardPitchEntity
import com.zaltatro.dorvatia.pro.base.ProtocolErrorType
import com.zaltatro.framework.lyric.LyricView
import com.zaltatro.ktv.android.common.widget.KtvThreePointView
import com.zaltatro.ktv.android.songstatus.SongStatusRequest
import com.zaltatro.ktv.framework.common.entity.SongInfo
import com.zaltatro.ktv.framework.common.util.SongInfoConverter as SongStatusConverter
import com.zaltatro.yusheng.lyric.LyricManager
import org.json.JSONException
import org.json.JSONObject

/**
 * 点歌演唱播放委托：处理演唱状态socket、流消息以及歌曲播放控制
 */
class OrderSongPlayDelegate(

    val fragment: KuQunChatFragment,
    private val contentView: View,
) {

    companion object {
    }

    /**
     * Created lazily by onOrderSongInfo and never created elsewhere here, so playSong only
     * consults its cached accompaniment hash after this client has accepted an order.
     */
    private var songHelper: SongOrderAcceptHelper? = null

    /**
     * 分发歌词/音频播放控制委托
     */
    private val scoreHelper = SongPlayController(fragment, contentView, object : SongPlayController.SongPlayCallback {
        // Only the singer reports progress. The first score rule whose inclusive [min, max] range
        // holds the score sets the song text; e.g. rules 0–59 and 60–89 with a score of 60 pick
        // the second rule.
        override fun onScoreUpdate(score: Int, total: Int, playTime: Long, isLast: Boolean) {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("YsOrderSongPlayLyric", "onGetSingScore, score = $score, totalScore = $total, currentPlayTime = $playTime, isLastRow = $isLast")
            }
            if (!isSelfStar()) return
            reportSingProgress(score, playTime, isLast)

            // Rules are stored by ScoreConfigCallback; until they arrive the level text is simply
            // not updated.
            val scoreRule = SongOrderUtils.getScoreRules() ?: return
            for (s in scoreRule) {
                if (score < s.min || score > s.max) continue
                fragment.chatDelegate?.setSongText(s.level)
                break
            }
        }

        override fun onPitchUpdate(success: Boolean, pitches: List<StandardPitchEntity>?, offset: Long) {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("YsOrderSongPlayLyric", "onLoadPitch, isSuccess = $success, pitchSize = ${pitches?.size}, startOffset = $offset")
            }
            // Pitches are shown only on a successful load, and the pitch view starts from the
            // given offset so it lines up with the current play position.
            if (success) fragment.chatDelegate?.chorusPitchView?.let {
                it.setStandardPitches(pitches, true)
                it.startPitch(offset)
            }
        }

        override fun onSongProgress(time: Long, totalDuration: Long, pitch: Int) {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("YsOrderSongPlayLyric", "onUpdatePitch, positionMs = $time, durationMs = $totalDuration, realPitch = $pitch")
            }
            fragment.chatDelegate?.chorusPitchView?.syncPitch(time, pitch)
        }

        // Only type 5 with a non-null hash does any work, by ending the matching song through
        // finishByHash; types 1 and 4 and any other type only log.
        override fun onSongError(errorType: Int, hashKey: String?) {
            when (errorType) {
                1 -> {
                    if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag("YsOrderSongPlayDelegate", "")
                    }
                }

                5 -> {
                    if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag("YsOrderSongPlayDelegate", "$hashKey")
                    }
                    if (hashKey != null) {
                        finishByHash(hashKey)
                    }
                }

                4 -> if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag("YsOrderSongPlayDelegate", "$hashKey")
                }
            }
        }

        override fun onSongStateChanged(play: Boolean, isFirst: Boolean) {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("YsOrderSongPlayDelegate", "$play")
            }
            // The playing flag is pushed to the chat callbacks on both edges, before any song info
            // is applied.
            fragment.getChatCallbackHolder()?.setPlaying(play)
            if (play) {
                fragment.chatDelegate?.run {
                    updateOrderSongInfo(currentSongInfo, isFirst)
                    // Lyric and pitch views are bound only on the singer's device; listeners
                    // receive lyric timing through pushLyric instead.
                    if (isSelfStar()) {
                        bindLyric(this.lyricView, this.pitchView)
                    }
                }
            } else {
                // On stop the chat song info is cleared, and isFirst is still passed along.
                fragment.chatDelegate?.updateOrderSongInfo(null, isFirst)
            }
        }

        // Player readiness and play state go straight to the chat view, with no song checks.
        override fun onPlayerStateChanged(isPlaying: Boolean, inited: Boolean) {
            fragment.chatDelegate?.setSongViewState(isPlaying, inited)
        }
    })

    /**
     * The song this client is playing. Its songOrderId is the key that every start, end and lyric
     * check compares against, and null means nothing is playing.
     */
    private var currentSongInfo: YsOrderSongRoomInfo? = null

    /**
     * Held only on listener devices, between the start socket and the matching stream start
     * message, and cleared once it is promoted or replaced by a server check.
     */
    private var pendingSongInfo: YsOrderSongRoomInfo? = null

    /** 正在请求点歌数据 */
    private var requesting = false

    /** 接口校验请求的次数，超过上限不再请求 */
    private var retryCount = 0

    /** 允许请求的最大次数 */
    private val MAX_RETRY_COUNT = 10

    /**
     * 获取当前播放的歌曲
     */
    fun getCurrentSong(): YsOrderSongRoomInfo? {
        return currentSongInfo
    }

    /**
     * 拉取评分规则
     */
    private fun requestScoreConfig() {
        // The shared singing flag doubles as the "config already requested" marker. It is set
        // before the request, so a failed request is not retried from here while the flag stays
        // set.
        if (SongOrderUtils.isSinging()) {
            // 已经请求过评分规则，无需再拉取
            return
        }

        SongOrderUtils.setSinging(true)
        OrderSongApi.loadScoreConfig(com.zaltatro.android.kuqun.kuqunchat.song.delegate.OrderSongPlayDelegate.ScoreConfigCallback(), fragment.activity?.javaClass)
    }

    /**
     * Bind standard lyric and pitch view
     */
    private fun bindLyric(lyricView: LyricView?, pitchView: KtvThreePointView?) {
        // Both views must exist, otherwise the controller is left unbound.
        if (lyricView == null || pitchView == null) return
        scoreHelper.bindViews(lyricView, pitchView)
    }

    /**
     * 是否当前用户是演唱者
     */
    private fun isSelfStar(): Boolean {
        // A missing star or star id falls back to 0, and the `> 0` check makes that case false, so
        // an unset id never counts as the current user.
        val toStarId = currentSongInfo?.toStar?.kugouId ?: 0L
        return toStarId > 0 && toStarId == UserInfoHelper.getUserId()
    }

    /**
     * Handle new socket order song
     */
    fun onSongStateUpdate(info: YsOrderSongStateUpdateEntity?) {
        // Null input and negative statuses are dropped before any state is touched.
        info ?: return
        val status = info.status
        if (status < 0) return
        // A missing star id is null, which never equals the user id, so such an event is treated
        // as a listener event.
        val isSinger = info.toStar?.kugouId == UserInfoHelper.getUserId()
        // A missing order id becomes 0, which the "already started" check below rejects, so a
        // start with no id always goes down the fallback path.
        val orderId = info.song?.songOrderId ?: 0L
        when (status) {
            1 -> {
                // 开始演唱
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag("YsOrderSongPlayDelegate", "收到演唱开始socket:${info.status} ${info.song?.songOrderId}")
                }

                // 兜底逻辑。如果已经开启了播放，就不需要再次走兜底逻辑
                if (currentSongInfo != null && orderId > 0 && currentSongInfo!!.song?.songOrderId == orderId) {
                    if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag("YsOrderSongPlayDelegate", "已经开始了，无需触发兜底 orderSongId:$orderId")
                    }
                } else {
                    // The start event is turned into room info. The singer plays it now through
                    // handleNewSong, while a listener only parks it until the stream message
                    // confirms the start.
                    val roomInfo = YsOrderSongRoomInfo(info.fromUser, info.toStar, info.song)
                    if (isSinger) {
                        if (KgLog.isLogEnabled()) {
                            KgLog.logDebugWithTag("YsOrderSongPlayDelegate", "演唱人在接口回调处开启模式失败，从socket开始播放")
                        }
                        // 本端在接口回调处开启失败了兜底走socket
                        handleNewSong(roomInfo)
                    } else {
                        // 非演唱人先缓存，等待流消息开始
                        pendingSongInfo = roomInfo
                    }
                }
                // Play permission is requested on every start event, whether or not the fallback
                // ran.
                scoreHelper.requestPlayPermission(true, isSinger)
            }

            201, 202 -> {
                // 演唱结束
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag("YsOrderSongPlayDelegate", "收到演唱结束socket:${info.status} ${info.song?.songOrderId}")
                }
                // 202 异常结束
                val isAbnormal = status == 202
                // 比较songOrderId，避免误伤
                if (currentSongInfo?.song?.songOrderId == orderId) {
                    // The end is acted on only when it names the current order, so a late end for
                    // an earlier song leaves the new song playing.
                    if (isAbnormal) {
                        if (KgLog.isLogEnabled()) {
                            KgLog.logDebugWithTag("YsOrderSongPlayDelegate", "异常结束，所有人马上结束")
                        }
                        // An abnormal end stops playback on every device at once. A normal end is
                        // finished only by the singer, whose finishSong also reports status 201.
                        stopPlayback()
                    } else {
                        // 正常结束时由演唱人兜底结束
                        if (isSinger && currentSongInfo != null) {
                            if (KgLog.isLogEnabled()) {
                                KgLog.logDebugWithTag("YsOrderSongPlayDelegate", "正常结束，演唱人从socket兜底结束")
                            }
                            finishSong(orderId)
                        }
                    }
                }
                // Permission is released on every end event, even when the order id did not match.
                scoreHelper.requestPlayPermission(false, isSinger)
            }

            101 -> {
                // 强制结束
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag("YsOrderSongPlayDelegate", "${info.status} ${info.song?.songOrderId}")
                }
                // Only the singer answers a forced end. It reports type 4, and
                // OrderSongEntityCallback calls finishSong once the server succeeds.
                if (isSinger) {
                    if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag("YsOrderSongPlayDelegate", "我是演唱人，我执行关闭, 响应管理员要求")
                    }
                    currentSongInfo?.let { reportSongState(it, 4) }
                }
            }
        }
    }

    /**
     * 收到流消息
     */
    fun onSocketMessage(msg: String) {
        // The singer's own player drives its state, so stream messages are only handled on
        // listener devices.
        if (isSelfStar()) return
        try {
            val jSONObject: JSONObject = JSONObject(msg)
            // optInt gives 0 for a missing field, so a message without cmd falls through both
            // branches and does nothing. A missing content object returns early.
            val cmd = jSONObject.optInt("cmd")
            val content = jSONObject.optJSONObject("content") ?: return

            // 点歌开始或者结束
            if (cmd == 1) {
                val status = content.optInt("status")
                val songOrderId = content.optLong("songOrderId")
                if (status == 1) {
                    // 开始演唱
                    if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag("YsOrderSongPlayDelegate", "流消息接收到演唱开始：$content")
                    }

                    // The stream start is accepted only when the parked socket info has the same
                    // order id; the parked info is then promoted and played with isFirst false.
                    if (pendingSongInfo != null && pendingSongInfo!!.song?.songOrderId == songOrderId) {
                        // 本地已经缓存了点歌信息
                        if (KgLog.isLogEnabled()) {
                            KgLog.logDebugWithTag("YsOrderSongPlayDelegate", "演唱流报文来了，能从tempOrderSongInfo中拿到有效信息")
                        }
                        // 拿到点歌信息后缓存的pendingSongInfo清为null
                        setCurrentSong(pendingSongInfo)
                        pendingSongInfo = null
                        playSong(currentSongInfo, false)
                    } else {
                        // 缓存中没有匹配的点歌信息，需要拉取接口做演唱歌曲信息校验工作
                        if (KgLog.isLogEnabled()) {
                            KgLog.logDebugWithTag("YsOrderSongPlayDelegate", "演唱流报文来了，但是从socket里面缓存的tempOrderSongInfo为空，接口校验")
                        }

                        // With no matching parked info, the server decides what is playing.
                        requestSongInfo()
                    }
                } else if (status == 201 || status == 202) {
                    // status: 201 演唱结束 202 演唱异常
                    if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag("YsOrderSongPlayDelegate", "$content")
                    }

                    // 比较songOrderId，避免误伤
                    if (currentSongInfo?.song?.songOrderId == songOrderId) {
                        // 这里走socket只是兜底手段
                        if (KgLog.isLogEnabled()) {
                            KgLog.logDebugWithTag("YsOrderSongPlayDelegate", "")
                        }
                        // The stream end works the same way as the socket end, but stops on any
                        // status 201 or 202 for the current order. It then resets retryCount so
                        // the next song may check with the server again.
                        stopPlayback()
                    }
                    retryCount = 0
                }

                // 实时演唱歌词同步
            } else if (cmd == 2) {
                val songOrderId = content.optLong("songOrderId")
                // Lyric sync messages with a non-positive order id are ignored.
                if (songOrderId > 0) {
                    // The start for this order is already parked, so the lyric sync waits for the
                    // stream start instead of calling the server.
                    if (currentSongInfo == null && pendingSongInfo != null && pendingSongInfo!!.song?.songOrderId == songOrderId) {
                        // 已缓存该歌曲信息，等待演唱开始
                        return
                    }

                    // 请求歌曲信息补偿（socket里面收到了歌词同步，但本地没有收到演唱开始消息）
                    if (currentSongInfo == null && pendingSongInfo == null) {
                        if (KgLog.isLogEnabled()) {
                            if (!requesting) {
                                KgLog.logDebugWithTag("YsOrderSongPlayDelegate", "流报文歌词同步消息与当前状态对比有异常，接口校准...")
                            }
                        }
                        // A lyric sync while nothing is current or parked means a start was
                        // missed. The check is throttled by the requesting flag and retryCount,
                        // and when current is null but a different order is parked, nothing
                        // happens.
                        requestSongInfo()
                        return
                    } else {
                        // 推送歌词同步
                        if (currentSongInfo != null && currentSongInfo!!.song?.songOrderId == songOrderId) {
                            // Lyric timing is forwarded only for the order that is playing now.
                            pushLyric(content.toString())
                        }
                    }
                }
            }
        } catch (e: JSONException) {
            // Malformed JSON is only printed, and the delegate state stays as it was.
            e.printStackTrace()
        }
    }

    /**
     * 设置当前演唱的信息
     */
    private fun setCurrentSong(song: YsOrderSongRoomInfo?) {
        // Only logs the change; the field itself is set in the same way in both cases.
        if (KgLog.isLogEnabled()) {
            if (song == null) {
                KgLog.logDebugWithTag("YsOrderSongPlayDelegate", "当前演唱信息置空 = ${null}")
            } else {
                KgLog.logDebugWithTag("YsOrderSongPlayDelegate", "设置当前演唱信息, songOrderId:${song.song?.songOrderId}")
            }
        }
        currentSongInfo = song
    }

    /**
     * Handle new song
     */
    fun handleNewSong(newChangSongInfo: YsOrderSongRoomInfo?) {
        // 正在点歌中且唱歌id一致就不要再处理了
        if (currentSongInfo != null && currentSongInfo?.song?.songOrderId == newChangSongInfo?.song?.songOrderId) return

        // Songs for other singers are ignored here, so on a listener device this call has no
        // effect.
        if (newChangSongInfo != null) {
            if (newChangSongInfo.toStar?.kugouId == UserInfoHelper.getUserId()) {
                // 走到这里就确认自己是演唱人了
                setCurrentSong(newChangSongInfo)

                // The song is made current first, then the score rules are fetched (at most once
                // while the singing flag is set), then playback starts and start status 1 is sent.
                requestScoreConfig()

                playSong(newChangSongInfo, false)

                // 上报开始
                newChangSongInfo.song?.songOrderId?.let {
                    SongOrderUtils.sendPerformStatus(it, 1)
                }
            }
        }
    }

    /**
     * 结束当前orderSongId的歌曲，并上报结束状态
     */
    fun finishSong(orderId: Long) {
        // Does nothing unless the given order is the current one. Status 201 is sent before
        // stopping, while the order id is still known.
        currentSongInfo?.song?.let { song ->
            if (song.songOrderId == orderId) {
                SongOrderUtils.sendPerformStatus(orderId, 201)
                stopPlayback()
            }
        }
    }

    /**
     * Stop current song playback
     */
    fun stopPlayback() {
        // Idempotent: with no current song it neither stops the controller nor touches the group
        // status.
        if (currentSongInfo != null) {
            scoreHelper.stopSong()
            updateKuqunStatus(false, 0L, 0L)
            setCurrentSong(null)
        }
    }

    /**
     * Both the song and the star are required. The shared group status is marked as singing before
     * the audio starts.
     */
    private fun playSong(song: YsOrderSongRoomInfo?, isFirst: Boolean) {
        val si = song?.song ?: return
        val starInfo = song.toStar ?: return
        updateKuqunStatus(true, starInfo.kugouId, si.songOrderId)
        // A cached accompaniment hash replaces the room's hash only when it is non-empty and
        // differs ignoring case, and the song entity itself is changed in place. For example, a
        // cached "AB12" against "ab12" is treated as the same hash and kept.
        val cachedSong = songHelper?.getCachedSongInfo(si.hashKey)
        if (cachedSong != null) {
            var bestHash = cachedSong.accompanyHash
            if (!TextUtils.isEmpty(bestHash) && !(bestHash!!.equals(si.accompanyHash, ignoreCase = true))) {
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag("YsOrderSongPlayDelegate", "${si.accompanyHash}${bestHash}")
                }
                si.accompanyHash = bestHash
            }
        }
        // playTime is scaled by 1000, e.g. 240 becomes 240000, before it is handed to the song
        // entity.
        scoreHelper.startSong(starInfo.kugouId, SongInfoConverter.createFxSongEntity(si.hashKey, si.accompanyHash, si.songId, si.songName, si.singerName, si.playTime * 1000L), isFirst)
    }

    /**
     * Request current song information
     */
    fun requestSongInfo() {
        // Only one request runs at a time. The count is checked before it is incremented, so with
        // the limit of 10 a request is still sent at count 10, for up to eleven requests until a
        // stream end or reset puts the count back to 0.
        if (requesting || retryCount > MAX_RETRY_COUNT) return
        requesting = true
        retryCount++

        val teamId = GroupStatusManager.getInstance().teamId

        val callback = object : NetworkCallbacks.ResponseCallback<YsOrderSongRoomInfoEntity>() {
            override fun onSuccess(entity: YsOrderSongRoomInfoEntity?) {
                handleRoomInfo(entity)
            }

            // Failures only clear the in-flight flag, so the next lyric sync or stream start may
            // try again while the count allows.
            override fun onFail(code: Int?, message: String?) {
                requesting = false
            }

            override fun onNetworkError() {
                requesting = false
            }

            // The server answer is final: parked info is dropped and the current song is set
            // straight from the response, without logging. A null song clears the group status,
            // and a non-null song plays with isFirst true.
            private fun handleRoomInfo(entity: YsOrderSongRoomInfoEntity?) {
                pendingSongInfo = null
                currentSongInfo = entity?.songInfo
                if (currentSongInfo == null) {
                    updateKuqunStatus(false, 0L, 0L)
                }

                currentSongInfo?.let { songInfo ->
                    if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag("YsOrderSongPlayDelegate", "接口信息较准成功 ${songInfo.song?.songOrderId}")
                    }
                    playSong(songInfo, true)
                }

                requesting = false
            }
        }

        val activityClass = fragment.activity?.javaClass
        OrderSongApi.loadOrderRoomInfo(teamId, callback, activityClass)
    }

    /**
     * Hands the raw content JSON of a lyric sync message to the shared lyric manager.
     */
    private fun pushLyric(syncStr: String) {
        LyricManager.getInstance().onRecvTimeSync(syncStr)
    }

    /**
     * Reset all playback state
     */
    fun reset() {
        // Releases both helpers and clears every field, the group status and the retry budget, so
        // the delegate can start over from an empty state.
        scoreHelper.release()
        songHelper?.release()
        currentSongInfo = null
        updateKuqunStatus(false, 0L, 0L)
        requesting = false
        pendingSongInfo = null
        retryCount = 0
    }


    /**
     * Writes to the process-wide song queue, so any code that reads GroupStatusManager sees
     * whether a song is on and who sings which order.
     */
    private fun updateKuqunStatus(isPlaying: Boolean, starId: Long, songOrderId: Long) {
        GroupStatusManager.getInstance().songQueue.inSongMode = isPlaying
        GroupStatusManager.getInstance().songQueue.singUserId = starId
        GroupStatusManager.getInstance().songQueue.songOrderId = songOrderId
    }

    /**
     * The current song matches when either its accompaniment hash or its original hash equals the
     * given hash ignoring case. It then reports state 3 and finishes locally, which also sends
     * 201.
     */
    fun finishByHash(curSongHash: String) {
        currentSongInfo?.let { songInfo ->
            val song = songInfo.song
            val accompanyHash = song?.accompanyHash
            if (song == null || accompanyHash == null || !accompanyHash.equals(curSongHash, ignoreCase = true)) {
                if (song == null) return@let
                val hashKey = song.hashKey
                if (hashKey == null || !hashKey.equals(curSongHash, ignoreCase = true)) {
                    return@let
                }
            }

            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("YsOrderSongPlayDelegate", "finishSingOrderSong 正常结束")
            }

            reportSongState(songInfo, 3)
            finishSong(song.songOrderId)
        }
    }

    /**
     * 上报当前演唱状态：自己是演唱人为1，否则为2
     */
    fun syncSongState() {
        // The report type depends on this device: 1 when the current user is the song's star,
        // otherwise 2, including when no star is set.
        currentSongInfo?.let { songinfo ->
            val selfKugouId = UserInfoHelper.getUserId()
            val toStar = songinfo?.toStar
            val status = if (toStar != null) {
                if (selfKugouId == toStar.kugouId) {
                    1
                } else {
                    2
                }
            } else {
                2
            }
            reportSongState(songinfo, status)
        }
    }

    /**
     * A missing order or session id is sent as 0. The callback keeps the order id and type so that
     * success can finish that exact order.
     */
    private fun reportSongState(songInfo: YsOrderSongRoomInfo?, type: Int) {

        songInfo ?: return
        val songOrderId = songInfo.song?.songOrderId ?: 0L
        val team = GroupStatusManager.getInstance().teamId
        val sessionId = songInfo.song?.sessionId ?: 0L

        val activityClass = fragment.activity?.javaClass

        OrderSongApi.finishOrder(team, songOrderId, type, sessionId, OrderSongEntityCallback(songOrderId, this, type), activityClass)
    }


    /**
     * Handle order song info
     */
    fun onOrderSongInfo(info: YsOrderInfoEntity?) {
        // The permission check runs before anything else, so without it the order is refused with
        // a toast and the helper is not created.
        if (!scoreHelper.hasOrderPermission()) {
            AppContext.showToast("")
            return
        }

        // The helper is created before the null check on info, so even a null order leaves it
        // ready for playSong's hash cache.
        if (songHelper == null) {
            songHelper = SongOrderAcceptHelper(fragment)
        }

        info ?: return

        val team = GroupStatusManager.getInstance().teamId

        val ktvInfo = SongOrderUtils.toKtvSongInfo(info)

        val songOrderId = info.song?.songOrderId
        val sessionId = info.song?.sessionId

        // The order is handed to the helper only when the order id, session id and converted KTV
        // info are all present.
        if (songOrderId != null && sessionId != null && ktvInfo != null) {
            songHelper?.orderSong(songOrderId, team, sessionId, ktvInfo)
        }
    }

    private fun reportSingProgress(realScore: Int, currentPlayTime: Long, isLastRow: Boolean) {
        if (!isSelfStar()) return

        val sessionId = currentSongInfo?.song?.sessionId ?: 0L
        val songOrderId = currentSongInfo?.song?.songOrderId ?: 0L
        val teamId = GroupStatusManager.getInstance().teamId
        // Integer division drops the remainder, e.g. 65999 ms is reported as 65.
        val seconds = currentPlayTime / 1000
        val activityClass = fragment.activity?.javaClass
        OrderSongApi.reportSinging(sessionId, songOrderId, teamId, realScore, seconds, isLastRow, null, activityClass)
    }

    /**
     * Passes the hash and mode straight to the controller's playSong.
     */
    fun setAccompanyMode(songHash: String, mode: Int) {
        scoreHelper.playSong(songHash, mode)
    }

    /**
     * Refresh Hash Info
     */
    fun refreshHashInfo() {
        // Uses the current song's original hash and song id; with no current song this does
        // nothing.
        currentSongInfo?.let { songInfo ->
            songInfo.song?.let { song ->
                scoreHelper.seekSong(song.hashKey, song.songId)
            }
        }
    }

    /**
     * Best hash model
     */
    fun requestBestHashPrivilege(songHash: String, songId: Int, callback: SongPrivilegeCallback) {
        // requireContext throws IllegalStateException when the fragment is not attached, so this
        // must run while the fragment has a context.
        val context: Context = fragment.requireContext()
        SongStatusRequest(context).requestStatus(songHash, songId, 0, SongStatusCallback(callback))
    }

    /**
     * Order song net entity callback
     */
    private class OrderSongEntityCallback(
        private val song: Long,
        private val delegate: OrderSongPlayDelegate,
        private val type: Int,
    ) : NetworkCallbacks.ResponseCallback<SimpleBooleanEntity>() {
        override fun onSuccess(response: SimpleBooleanEntity?) {
            onEntityReceived(response)
        }

        override fun onFail(code: Int?, message: String?) {
            // Failure toasts are shown only for report types 1 and 2, with the server message when
            // there is one; other types fail silently.
            if (type == 1 || type == 2) {
                AppContext.showToast(if (TextUtils.isEmpty(message)) "" else message)
            }
        }

        override fun onNetworkError() {
            if (type == 1 || type == 2) {
                AppContext.showToast("")
            }
        }

        private fun onEntityReceived(entity: SimpleBooleanEntity?) {
            // On success only types 1 and 4 finish the order locally, and finishSong still checks
            // that this order is the current one.
            if (type == 1 || type == 4) {
                delegate.finishSong(song)
            }
        }
    }

    /**
     * Score config callback
     */
    private class ScoreConfigCallback : NetworkCallbacks.ResponseCallback<YsOrderSongScoreConfig>() {
        override fun onSuccess(response: YsOrderSongScoreConfig?) {
            applyScoreConfig(response)
        }

        override fun onFail(code: Int?, message: String?) {
        }


        override fun onNetworkError() {
        }


        /**
         * Null rules are ignored, so any rules stored earlier stay in effect.
         */
        private fun applyScoreConfig(entity: YsOrderSongScoreConfig?) {
            val scoreRule = entity?.scoreRule
            if (scoreRule != null) {
                SongOrderUtils.setScoreRules(scoreRule)
            }
        }
    }

    /**
     * Song privilege callback interface
     */
    fun interface SongPrivilegeCallback {
        /**
         * 点歌鉴权回调
         * @param hasPrivilege 是否判定有权限
         */
        fun onResult(hasPrivilege: Boolean)
    }

    /**
     * Song status listener
     */
    private class SongStatusCallback : SongStatusRequest.StatusListener {
        private val callback: SongPrivilegeCallback?

        constructor(callback: SongPrivilegeCallback?) {
            this.callback = callback
        }

        override fun onSuccess(status: RespSongStatus?) {
            // A null status or status 0 counts as no privilege. Otherwise the status is copied
            // into a fresh SongInfo, and its hasBestHashPrivilege result is returned.
            if (status != null && status.status != 0) {
                val songInfo = SongInfo()
                SongStatusConverter.applyStatus(status, songInfo)
                val hasPriv = songInfo.hasBestHashPrivilege()
                callback?.onResult(hasPriv)
            } else {
                callback?.onResult(false)
            }
        }

        override fun onError(errorCode: Int, errorMsg: String?, errorType: ProtocolErrorType?) {
            // A request error is reported as having the privilege, so errors never block the
            // best-hash mode.
            callback?.onResult(true)
        }
    }
}
