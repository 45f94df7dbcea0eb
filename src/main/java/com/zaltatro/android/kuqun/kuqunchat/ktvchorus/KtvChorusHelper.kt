/*
 * Builds, parses and sends the JSON messages of a group chorus session, and keeps the shared
 * ordered-song list in step with them. Each send method reads chorusId and songInfo from the
 * KtvChorusManager singleton at the moment it is called, so that state must be set before sending.
 * The send methods build a {"cmd", "content"} object and pass its text to sendMessage. The list
 * methods change OrderSongManager's orderedSongs in place, and only while isGroupMode is true.
 * Member lookups run on BackgroundExecutor, and their results come back to the main thread through
 * a Handler that is created on first use.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvchorus

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.android.kuqun.kuqunMembers.protocol.GroupUserInfoProtocol
import com.zaltatro.android.kuqun.ktvgift.dialog.BaseDialog
import com.zaltatro.android.kuqun.kuqunchat.dialog.CenteredPopDialog
import com.zaltatro.android.kuqun.kuqunchat.event.MapEvent
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.entity.CommonFxMsg
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.entity.KuqunChorusResult
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.entity.YsChorusSongScoreResult
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.entity.YsKtvChorusInfo
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.entity.YsKtvBaseSongInfo
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.entity.YsKtvOrderSongInfo
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.helper.OrderSongManager
import com.zaltatro.android.kuqun.player.PlayerCommander
import com.zaltatro.common.dialog8.DialogActionListener
import com.zaltatro.common.dialog8.DialogItem
import com.zaltatro.common.filemanager.entity.KGFileDownloadInfo
import com.zaltatro.common.utils.BackgroundExecutor
import com.zaltatro.common.utils.KgLog
import com.zaltatro.ktv.framework.common.entity.SongInfo
import de.greenrobot.event.EventBus
import org.json.JSONObject

/** 合唱CMD + 解析 + 发送 + 业务逻辑辅助类。 */
object KtvChorusHelper {

    // ===== CMD 常量 =====
    private var countdownCmd = 1000
    /**
     * Codes 1000 to 1004 are reached through the getters below and written into the "cmd" field of
     * outgoing JSON. The other messages use literal codes from 305840 upward, which getCmdName
     * labels.
     */
    private var startCmd = 1001
    private var stateCmd = 1002
    private var joinCmd = 1003
    private var heartbeatCmd = 1004

    // ===== JSON 解析 =====

    fun parseSongInfo(jsonObject: JSONObject): YsKtvChorusInfo.SongInfo {
        // The opt getters never throw on a missing or mistyped key: strings fall back to "" and
        // numbers to 0. A partial payload still gives a SongInfo, and playStatus keeps its default
        // because it is not read here.
        val songInfo = YsKtvChorusInfo.SongInfo()
        songInfo.chorusSongId = jsonObject.optString("chorusSongId")
        songInfo.kugouId = jsonObject.optLong("kugouId")
        songInfo.nickname = jsonObject.optString("nickname")
        songInfo.songId = jsonObject.optInt("songId")
        songInfo.songName = jsonObject.optString("songName")
        songInfo.hashKey = jsonObject.optString("hashKey")
        songInfo.accompanyHash = jsonObject.optString("accompanyHash")
        songInfo.singerName = jsonObject.optString("singerName")
        songInfo.albumURL = jsonObject.optString("albumURL")
        songInfo.playTime = jsonObject.optLong("playTime")
        songInfo.userLogo = jsonObject.optString("userLogo")
        songInfo.startTime = jsonObject.optLong("startTime")
        return songInfo
    }

    /**
     * Arguments are passed by position in the order kugouId, nickname, userLogo, singType, so they
     * must match SingerInfo's constructor order. Missing keys give 0 or "".
     */
    fun parseSingerInfo(jsonObject: JSONObject): YsKtvChorusInfo.SingerInfo {
        return YsKtvChorusInfo.SingerInfo(
            jsonObject.optLong("kugouId"),
            jsonObject.optString("nickname"),
            jsonObject.optString("userLogo"),
            jsonObject.optInt("singType")
        )
    }

    /**
     * 从 SongInfo 的歌曲字段构建 YsKtvBaseSongInfo。
     */
    fun toBaseSongInfo(chorusSongInfo: YsKtvChorusInfo.SongInfo): YsKtvBaseSongInfo {
        // Copies the display and identity fields, then nests a SongInfo holding the accompaniment
        // hash as accOriginHash, together with the same hashKey and albumURL. isSameSong later
        // reads this nested object through oriSongInfo.
        val songInfo = YsKtvBaseSongInfo()
        songInfo.singerName = chorusSongInfo.singerName
        songInfo.songName = chorusSongInfo.songName
        songInfo.songId = chorusSongInfo.songId
        songInfo.hashKey = chorusSongInfo.hashKey
        // playTime is a Long here and is narrowed with toInt, so only its low 32 bits survive when
        // the value exceeds Int.MAX_VALUE.
        songInfo.playTime = chorusSongInfo.playTime.toInt()
        songInfo.albumURL = chorusSongInfo.albumURL
        val oriSongInfo = SongInfo().apply {
            accOriginHash = chorusSongInfo.accompanyHash
            hashKey = chorusSongInfo.hashKey
            albumURL = chorusSongInfo.albumURL
        }
        songInfo.oriSongInfo = oriSongInfo
        return songInfo
    }



    /**
     * chorusSongId is read as a Long here but as a String in parseSongInfo. optLong turns a
     * numeric string such as "42" into 42 and anything non-numeric into 0.
     */
    fun parseScoreResult(jsonObject: JSONObject): YsChorusSongScoreResult {
        val scoreResult = YsChorusSongScoreResult()
        scoreResult.chorusId = jsonObject.optLong("chorusId")
        scoreResult.chorusSongId = jsonObject.optLong("chorusSongId")
        scoreResult.grade = jsonObject.optInt("grade")
        scoreResult.totalScore = jsonObject.optInt("totalScore")
        scoreResult.point = jsonObject.optInt("point")
        return scoreResult
    }

    // ===== CMD 访问 =====

    fun getCountdownCmd(): Int = countdownCmd
    fun getStartCmd(): Int = startCmd
    fun getStateCmd(): Int = stateCmd
    fun getJoinCmd(): Int = joinCmd
    fun getHeartbeatCmd(): Int = heartbeatCmd


    // ===== CMD 发送 =====

    fun sendMessage(cmd: Int, msg: String) {
        // The whole command, including its code, travels inside msg as built by the callers. The
        // text is handed to PlayerCommander.sendNamedOrder with the fixed first argument 7.
        PlayerCommander.sendNamedOrder(7, msg)
    }

    // ===== JSON 构建 =====

    /** 填充 chorusId/chorusSongId/playStatus/songId 基础字段 */
    private fun fillChorusJson(obj: JSONObject, chorusId: String, info: YsKtvChorusInfo.SongInfo) {
        // These are the four base fields shared by the countdown, start, heartbeat and state
        // messages. A null chorusSongId makes JSONObject.put drop that key instead of writing a
        // JSON null.
        obj.put("chorusId", chorusId)
        obj.put("chorusSongId", info.chorusSongId)
        obj.put("playStatus", info.playStatus)
        obj.put("songId", info.songId)
    }

    /** 构建倒计时 JSON（CMD=1000） */
    fun buildCountdownJson(chorusId: String, countdown: Long, songInfo: YsKtvChorusInfo.SongInfo?): String {
        // An empty string means nothing should be sent, and sendCountdown checks for it with
        // isNotEmpty.
        if (songInfo == null) return ""
        val json = JSONObject()
        json.put("cmd", getCountdownCmd())
        val content = JSONObject()
        fillChorusJson(content, chorusId, songInfo)
        content.put("countdown", countdown)
        content.put("songName", songInfo.songName)
        content.put("kugouId",songInfo.kugouId)
        content.put("nickname",songInfo.nickname)
        content.put("userLogo",songInfo.userLogo)
        json.put("content", content)
        return json.toString()
    }

    /** 构建合唱准备 JSON（CMD=305840） */
    fun buildReadyJson(chorusId: String, songInfo: YsKtvChorusInfo.SongInfo?): String {
        if (songInfo == null) return ""
        val json = JSONObject()
        // Unlike the countdown JSON, this message skips fillChorusJson, so it carries no
        // playStatus. It adds the song name and the requester's kugouId, nickname and userLogo.
        json.put("cmd", 305840)
        val content = JSONObject()
        content.put("chorusId", chorusId)
        content.put("chorusSongId", songInfo.chorusSongId)
        content.put("songId", songInfo.songId)
        content.put("songName", songInfo.songName)
        content.put("kugouId",songInfo.kugouId)
        content.put("nickname",songInfo.nickname)
        content.put("userLogo",songInfo.userLogo)
        json.put("content", content)
        return json.toString()
    }


    fun sendReadyMsg() {
        val ktvChorusManager = KtvChorusManager.getInstance()
        // The result depends on the manager's state at call time: with no songInfo, buildReadyJson
        // returns "" and nothing is sent.
        val json = buildReadyJson(ktvChorusManager.chorusId, ktvChorusManager.songInfo)
        if (json.isNotEmpty()) sendMessage(305840, json)
    }

    /** 发送倒计时（读 KtvChorusManager 状态 → 构建 → 发送） */
    fun sendCountdown(countdown: Long) {
        val ktvChorusManager = KtvChorusManager.getInstance()
        // For example, countdown 3 gives {"cmd":1000,"content":{chorusId, chorusSongId,
        // playStatus, songId, "countdown":3, songName, kugouId, nickname, userLogo}}.
        val json = buildCountdownJson(ktvChorusManager.chorusId, countdown, ktvChorusManager.songInfo)
        if (json.isNotEmpty()) sendMessage(getCountdownCmd(), json)
    }

    /** 发送开始合唱 */
    fun sendStartMsg() {
        val ktvChorusManager = KtvChorusManager.getInstance()
        val songInfo = ktvChorusManager.songInfo
        val chorusId = ktvChorusManager.chorusId
        // With no current songInfo, no start message is sent at all.
        if (songInfo != null) {
            val json = JSONObject()
            json.put("cmd", getStartCmd())
            val content = JSONObject()
            fillChorusJson(content, chorusId, songInfo)
            json.put("content", content)
            sendMessage(getStartCmd(), json.toString())
        }
    }


    /** 发送心跳 */
    fun sendHeartbeat(time: Int) {
        val ktvChorusManager = KtvChorusManager.getInstance()
        val songInfo = ktvChorusManager.songInfo
        val chorusId = ktvChorusManager.chorusId
        if (songInfo != null) {
            val json = JSONObject()
            json.put("cmd", getHeartbeatCmd())
            val content = JSONObject()
            fillChorusJson(content, chorusId, songInfo)
            json.put("content", content)
            // The value is the caller's time argument rather than a clock reading. It goes at the
            // top level beside cmd and content, whereas sendStateMsg puts its time inside content.
            val currentTimeMillis = time
            json.put("time", currentTimeMillis)
            if (KgLog.isLogEnabled()) {
                KgLog.logInfoWithTag("kuqunchorus", "sendResultCmd 发送结果页心跳 $json")
            }
            sendMessage(getHeartbeatCmd(), json.toString())
        }
    }


    /**
     * A null result sends nothing. Otherwise the result is wrapped in CommonFxMsg with the current
     * teamId as roomid, cmd 305845 and the current epoch milliseconds, then serialised with Gson
     * rather than built by hand.
     */
    fun sendResult(content: KuqunChorusResult?) {
        if (content != null) {
            val wrapper = CommonFxMsg<KuqunChorusResult>().apply {
                roomid = GroupStatusManager.getInstance().teamId
                cmd = 305845
                time = System.currentTimeMillis()
                this.content = content
            }
            val json = Gson().toJson(wrapper)
            if (KgLog.isLogEnabled()) {
                KgLog.logInfoWithTag("kuqunchorus", "sendResultCmd 发送结果命令 $json")
            }
            sendMessage(305845, json)
        }
    }

    /**
     * Unlike the other senders, this one still sends when songInfo is null, with only time and
     * state in content. Any exception while building or sending is caught and handed to
     * KgLog.ignoreThrowable, so callers never see one.
     */
    fun sendStateMsg(time: Long, state: Int) {
        try {
            val json = JSONObject()
            val content = JSONObject()
            content.put("time", time)
            content.put("state", state)
            val ktvMgr = KtvChorusManager.getInstance()
            ktvMgr.songInfo?.let {
                fillChorusJson(content, ktvMgr.chorusId, it)
            }
            json.put("cmd", getStateCmd())
            json.put("content", content)
            sendMessage(getStateCmd(), json.toString())
        } catch (e: Exception) {
            KgLog.ignoreThrowable(e)
        }
    }

    // ── 点歌列表操作 ──

    /** 歌曲置顶 */
    fun moveToTop(chorusSongId: String): Boolean {
        // Returns false outside group mode, for an empty or single-entry list, or when no entry
        // has the id. The first entry decides the target slot: if it is singing or preparing it
        // must stay first, so the song goes to index 1, otherwise to 0. minOf keeps a song that
        // already sits before that slot in place. For example, with [A singing, B, C], moving C
        // removes it from index 2 and inserts it at 1, giving [A, C, B].
        if (OrderSongManager.getInstance().isGroupMode) {
            val dataList = OrderSongManager.getInstance().orderedSongs
            if (dataList.isNullOrEmpty()) return false
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("KtvOrderSongDataMgr", "执行置顶操作:$chorusSongId")
            }
            if (dataList.size > 1) {
                var index = -1
                var targetMusicInfo: YsKtvOrderSongInfo? = null
                var moveIndex = 1
                for (i in dataList.indices) {
                    val ysKtvOrderSongInfo = dataList[i]
                    if (i == 0) {
                        if (ysKtvOrderSongInfo.isSinging || ysKtvOrderSongInfo.isPrepare) {
                            moveIndex = 1
                        } else {
                            moveIndex = 0
                        }
                    }
                    if (ysKtvOrderSongInfo.chorusSongId.equals(chorusSongId)) {
                        index = i
                        targetMusicInfo = ysKtvOrderSongInfo
                        break
                    }
                }
                if (index == -1 || targetMusicInfo == null) return false
                dataList.removeAt(index)
                dataList.add(minOf(moveIndex, index), targetMusicInfo)
                OrderSongManager.getInstance().printOrderedList()
                return true
            }
        }
        return false
    }

    /** 移除指定歌曲之前的所有歌曲 */
    fun removeBeforeSong(chorusSongId: String): Boolean {
        // Entries are removed from the head until the first one whose chorusSongId matches, and
        // the match itself is kept. For example, [A, B, C] with id C becomes [C] and returns true.
        // If no entry matches, every entry is removed and the result is true for a non-empty list.
        var hasUpdate = false
        if (OrderSongManager.getInstance().isGroupMode) {
            val dataList = OrderSongManager.getInstance().orderedSongs
            if (dataList.isNullOrEmpty()) return false
            val iterator = dataList.iterator()
            while (iterator.hasNext()) {
                if (!iterator.next().chorusSongId.equals(chorusSongId)) {
                    iterator.remove()
                    hasUpdate = true
                } else {
                    break
                }
            }
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("KtvOrderSongDataMgr", "是否移除前面已经播放完歌曲 ：$hasUpdate")
            }
        }
        return hasUpdate
    }

    /** 删除点歌列表中的歌曲 */
    fun removeOrderSong(chorusSongId: String): Boolean {
        // Only the first matching entry is removed. printOrderedList runs even when nothing
        // matched, and the method returns false in that case.
        var hasUpdate = false
        if (OrderSongManager.getInstance().isGroupMode) {
            val dataList = OrderSongManager.getInstance().orderedSongs
            if (dataList.isNullOrEmpty()) return false
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("KtvOrderSongDataMgr", "执行删除操作:$chorusSongId")
            }
            val iterator = dataList.iterator()
            while (iterator.hasNext()) {
                val musicInfo = iterator.next()
                if (musicInfo.chorusSongId.equals(chorusSongId)) {
                    iterator.remove()
                    hasUpdate = true
                    break
                }
            }
            OrderSongManager.getInstance().printOrderedList()
        }
        return hasUpdate
    }

    /** 新增点歌记录 */
    fun addOrderSong(chorusSongId: String, songName: String, songId: Int): Boolean {
        // The new entry is appended at the end with status 0. Existing chorusSongIds are not
        // checked, so repeated calls add duplicates.
        if (OrderSongManager.getInstance().isGroupMode) {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("KtvOrderSongDataMgr", "执行新增操作:$chorusSongId")
            }
            val dataList = OrderSongManager.getInstance().orderedSongs
            val info = YsKtvOrderSongInfo().apply {
                this.chorusSongId = chorusSongId
                this.songName = songName
                this.status = 0
                this.songId = songId
            }
            dataList.add(info)
            OrderSongManager.getInstance().printOrderedList()
            return true
        }
        return false
    }

    /**
     * 检查列表长度和 songId 是否与本地一致。
     *
     * @param serverSongIds 歌曲 ID 列表
     * @return true 表示需要强制刷新已点列表
     */
    fun needsListRefresh(serverSongIds: ArrayList<Int>?): Boolean {
        // Returns false when the server list is null, when the app is not in group mode, or when
        // orderedSongs is null. Otherwise it compares the sizes first, then the songIds position
        // by position. For example, server [5, 7] against local [5, 8] returns true at index 1,
        // and [5, 7] against [7, 5] also returns true because order matters.
        if (serverSongIds == null) return false
        val localSongs = OrderSongManager.getInstance().isGroupMode.takeIf { it }?.let {
            OrderSongManager.getInstance().orderedSongs
        } ?: return false

        if (serverSongIds.size != localSongs.size) {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("KtvOrderSongDataMgr", "长度都不一样，要强制刷新已点列表")
            }
            return true
        }

        for (i in serverSongIds.indices) {
            if (localSongs[i].songId != serverSongIds[i]) {
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag("KtvOrderSongDataMgr", "发现歌曲列表有差异，要强制刷新已点列表")
                }
                return true
            }
        }
        return false
    }

    /** 调整歌曲播放时间（前奏偏移） */
    fun adjustPlayTime(chorusSongId: String, actualPlayTime: Int) {
        // Only the first entry matching chorusSongId is considered. Its actualPlayTime becomes
        // playTime minus the given value, and only when the difference is positive. For example,
        // 240 minus 15 stores 225, while 15 minus 20 leaves the field unchanged.
        if (OrderSongManager.getInstance().isGroupMode) {
            var realTimeInt: Long
            val dataList = OrderSongManager.getInstance().orderedSongs
            val iterator = dataList.iterator()
            while (iterator.hasNext()) {
                val data = iterator.next()
                if (data != null && data.chorusSongId.equals(chorusSongId)) {
                    realTimeInt = data.playTime.toLong() - actualPlayTime
                    if (realTimeInt > 0) {
                        if (KgLog.isLogEnabled()) {
                            KgLog.logDebugWithTag("KtvOrderSongDataMgr", "跳过前奏，调整歌曲播放时间")
                        }
                        data.actualPlayTime = realTimeInt
                    }
                    return
                }
            }
        }
    }

    // ── skin ──

    fun postChatUrlEvent() {

        // 当群主题生效时跳过
        if (GroupStatusManager.getInstance().hasSkinInfo()) return
        // Sends a single-key map, "kuqun_chat_url", holding a one-element list with the chat
        // background URL. It is posted on the default EventBus with setPinned(true), and nothing
        // is posted while the group has skin info.
        val colorMap = HashMap<String, java.util.ArrayList<String>>()
        val colors = java.util.ArrayList<String>()
        colors.add(KuQunThemeColors.getChatBgUrl())
        colorMap["kuqun_chat_url"] = colors
        EventBus.getDefault().post(MapEvent(colorMap).setPinned(true))
    }

    // ── 通用工具 ──

    /** 判断点歌端歌曲与下载项是否同一首（多字段匹配：hashKey/followHash/oriSongHash） */
    fun isSameSong(orderSongInfo: YsKtvBaseSongInfo, item: KGFileDownloadInfo): Boolean {
        // 比较 hashKey
        val hashKey = orderSongInfo.hashKey
        // This parses as (hashKey == fileHash) == true: a case-sensitive equality that a null file
        // hash never satisfies. The checks run in order, and the first match returns true.
        if (hashKey != null && hashKey == item.getFileHash() == true) {
            return true
        }

        // 比较 FollowPlayingHash（跟唱hash）
        val followHash = orderSongInfo.followPlayingHash
        // Only the follow-singing hash is compared without regard to case.
        if (followHash != null && followHash.equals(item.getFileHash(), ignoreCase = true)) {
            return true
        }

        // 比较 OriSongBestHash（原生hash）
        if (orderSongInfo.oriSongInfo != null) {
            // getBestHash is compared to the file hash with Kotlin ==, which is case-sensitive and
            // accepts nulls.
            val oriHash = orderSongInfo.oriSongInfo.getBestHash()
            if (oriHash == item.getFileHash()) {
                return true
            }
        }
        return false
    }

    /**
     * 在已有歌单中查找指定歌曲，找不到则从 SongInfo 构造一个新的 YsKtvBaseSongInfo。
     */
    fun findOrCreateSongInfo(songInfo: YsKtvChorusInfo.SongInfo): YsKtvBaseSongInfo {
        // The lookup is by numeric songId. The fallback object built by toBaseSongInfo is returned
        // without being added to the ordered list.
        return OrderSongManager.getInstance().findSongById(songInfo.songId)
            ?: toBaseSongInfo(songInfo)
    }

    /**
     * Created on the first call and reused afterward. Because it is bound to the main Looper,
     * anything posted to it runs on the UI thread.
     */
    fun getMainHandler(): Handler {
        if (mainHandler == null) {
            mainHandler = Handler(Looper.getMainLooper())
        }
        return mainHandler!!
    }

    /**
     * The callback always runs on the main thread, after MemberQueryTask finishes its background
     * lookup.
     */
    fun queryMembers(userId: Long, callback: (Boolean) -> Unit) {
        BackgroundExecutor.getInstance().execute(MemberQueryTask(userId, callback))
    }

    fun showOrderConfirmDialog(activity: Activity, callback: Runnable) {
        // When GroupStatusManager is enabled, the callback runs at once without a dialog.
        // Otherwise it runs only if the positive button is pressed, while cancelling or touching
        // outside does nothing.
        if (GroupStatusManager.getInstance().isEnabled) {
            callback.run()
        } else {
            val dialog = CenteredPopDialog(activity).apply {
                setButtonStyle(false, KuqunResources.DrawableRes.dialogButtonBg)
                setShowCloseButton(false)
                setTitleVisible(true)
                setCanceledOnTouchOutside(true)
                setButtonMode(2)
                setMessage("是否点歌并上麦")
                setPositiveText("确定")
                setNegativeText("取消")
                setActionListener(OrderConfirmListener(callback))
            }
            dialog.show()
        }
    }

    /**
     * Maps order-operation codes 1 to 4 to their labels. Any other code gives "".
     */
    fun getOrderOpName(opsType: Int): String {
        return when (opsType) {
            1 -> "点歌"
            2 -> "置顶"
            3 -> "删除"
            4 -> "切歌"
            else -> ""
        }
    }

    /**
     * Labels the 3058xx chorus command codes for display or logging. Codes without a label, such
     * as 305846, give "".
     */
    fun getCmdName(cmd: Int): String {
        return when (cmd) {
            305840 -> "合唱准备"
            305841 -> "合唱开始"
            305842 -> "歌曲操作"
            305843 -> "加入合唱"
            305844 -> "单句评分"
            305845 -> "合唱结果"
            305847 -> "异常结束"
            else -> ""
        }
    }

    /**
     * Written only by getMainHandler. It stays null until the first call.
     */
    private var mainHandler: Handler? = null

    /**
     * Runs the group-user lookup for the current groupId off the main thread. A null result or a
     * missing online value is reported as false.
     */
    private class MemberQueryTask(
        private val userId: Long,
        private val callback: (Boolean) -> Unit
    ) : Runnable {
        override fun run() {
            val result = GroupUserInfoProtocol().getGroupUserInfo(
                userId,
                GroupStatusManager.getInstance().groupId, 0, 0
            )
            getMainHandler().post { callback(result?.online ?: false) }
        }
    }

    /**
     * Records the user's choice with BaseDialog.setConfirmed before running the action, so the
     * flag is already set when the action starts. Item clicks are ignored because the dialog shows
     * only buttons.
     */
    private class OrderConfirmListener(
        private val makeSureAction: Runnable?
    ) : DialogActionListener {
        override fun onPositiveClick() {
            BaseDialog.setConfirmed(true)
            makeSureAction?.run()
        }

        override fun onNegativeClick() {
            BaseDialog.setConfirmed(false)
        }

        override fun onItemClick(p0: DialogItem?) {
        }
    }
}
