/*
 * Holds stateless helpers for the order-song flow plus two pieces of shared state on the object.
 * Seek and singing-status commands are built as JSON with a numeric cmd and a content object, then
 * sent through PlayerCommander.sendNamedOrder under code 8. Order-room songs are mapped into KTV
 * song info, music wrappers and favourite wrappers, and the favourite path reuses the
 * music-wrapper path. A singing flag and a replaceable list of score grade ranges can be read and
 * set by callers, and a confirmation dialog runs a caller's action only on its positive button.
 */
package com.zaltatro.android.kuqun.kuqunchat.song.helper

import com.zaltatro.android.common.delegate.DelegateFragment
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.bean.KGMusicFavWrapper
import com.zaltatro.android.kuqun.kuqunchat.dialog.CenteredPopDialog
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.entity.YsKtvBaseSongInfo
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.helper.SongInfoConverter
import com.zaltatro.android.kuqun.kuqunchat.song.entity.YsOrderInfoEntity
import com.zaltatro.android.kuqun.kuqunchat.song.entity.YsOrderSongRoomInfo
import com.zaltatro.android.kuqun.kuqunchat.song.entity.YsOrderSongScoreConfig.ScoreRule
import com.zaltatro.android.kuqun.player.PlayerCommander
import com.zaltatro.common.dialog8.DialogActionListener
import com.zaltatro.common.dialog8.DialogItem
import com.zaltatro.common.utils.KgLog
import com.zaltatro.framework.service.entity.KGMusicWrapper
import com.zaltatro.ktv.framework.common.entity.SongInfo
import com.zaltatro.yusheng.player.convert.SongConverter
import kotlin.jvm.JvmStatic
import org.json.JSONException
import org.json.JSONObject

object SongOrderUtils {
    /**
     * Shared flag that only setSinging writes; nothing in this object clears it, so callers must
     * turn it back off.
     */
    private var sSinging = false
    /**
     * Starts from the built-in grade table; setScoreRules replaces the whole list by reference
     * rather than merging into it.
     */
    private var scoreRules: List<ScoreRule> = createScoreRules()

    /**
     * Sends cmd 2 with the position converted from milliseconds to fractional seconds, so 90500 ms
     * becomes 90.5; a JSONException is only printed, and nothing is sent in that case.
     */
    @JvmStatic
    fun sendSeekCommand(timeMs: Long, songOrderId: Long) {
        try {
            val json = JSONObject()
            json.put("cmd", 2)
            val contentJson = JSONObject()
            contentJson.put("songOrderId", songOrderId)
            contentJson.put("time", timeMs / 1000f)
            json.put("content", contentJson)
            PlayerCommander.sendNamedOrder(8, json.toString())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Uses the same cmd/content envelope as sendSeekCommand, with cmd 1 and the status value, and
     * logs the full payload before sending when debug logging is on.
     */
    @JvmStatic
    fun sendPerformStatus(songOrderId: Long, status: Int) {
        val root = JSONObject()
        root.put("cmd", 1)
        val content = JSONObject()
        content.put("status", status)
        content.put("songOrderId", songOrderId)
        root.put("content", content)
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("YsOrderSongPlayDelegate", "发送演唱阶段状态流报文:$root")
        }
        PlayerCommander.sendNamedOrder(8, root.toString())
    }

    /**
     * Copies the order entry's song into a base song info and a nested KTV SongInfo; a missing
     * song gives zero playTime and songId and null strings instead of failing.
     */
    @JvmStatic
    fun toKtvSongInfo(infoEntity: YsOrderInfoEntity): YsKtvBaseSongInfo {
        val songInfo = YsKtvBaseSongInfo()
        val song = infoEntity.song
        songInfo.playTime = song?.playTime?.toInt() ?: 0
        songInfo.hashKey = song?.hashKey
        songInfo.songId = song?.songId ?: 0
        songInfo.songName = song?.songName
        songInfo.singerName = song?.singerName
        songInfo.albumURL = song?.albumURL
        val ktvSongInfo = SongInfo()
        ktvSongInfo.hashKey = song?.hashKey
        // The accompaniment hash goes only to the nested info's accOriginHash, while the main hash
        // is set as hashKey on both objects.
        ktvSongInfo.accOriginHash = song?.accompanyHash
        // Reads from the outer object so both objects share the already defaulted values.
        ktvSongInfo.playTime = songInfo.playTime
        ktvSongInfo.songId = songInfo.songId
        songInfo.oriSongInfo = ktvSongInfo
        return songInfo
    }

    /**
     * Multiplies playTime by 1000 before building the entity, so 215 becomes 215000; returns null
     * when the entity factory returns null.
     */
    @JvmStatic
    fun toMusicWrapper(song: YsOrderSongRoomInfo.Song): KGMusicWrapper? {
        val songEntity =
            SongInfoConverter.createFxSongEntity(song.hashKey, song.accompanyHash, song.songId, song.songName, song.singerName, song.playTime * 1000L)
        return songEntity?.let { SongConverter.toKGMusicWrapper(it) }
    }

    /**
     * Returns null for a null song or a null music wrapper; otherwise only the inner kgmusic is
     * carried into a new favourite wrapper.
     */
    @JvmStatic
    fun toFavWrapper(song: YsOrderSongRoomInfo.Song?): KGMusicFavWrapper? {
        if (song == null) {
            return null
        }
        val wrapper = toMusicWrapper(song)
        val favWrapper = if (wrapper != null) KGMusicFavWrapper() else null
        favWrapper?.kgMusic = wrapper?.kgmusic
        return favWrapper
    }

    fun setSinging(singing: Boolean) {
        sSinging = singing
    }

    fun isSinging(): Boolean = sSinging

    fun getScoreRules(): List<ScoreRule> = scoreRules

    /**
     * Every later getScoreRules call sees the new list, which is stored exactly as given.
     */
    fun setScoreRules(rules: List<ScoreRule>) {
        scoreRules = rules
    }

    // Default score ranges and the grade shown for each
    private fun createScoreRules(): List<ScoreRule> {
        // As listed, the rows cover 0 to 100 with no gaps: 69 falls in the 50–69 row and 70 in the
        // 70–79 row.
        return arrayListOf(
            ScoreRule(0, 49, "C"),
            ScoreRule(50, 69, "B"),
            ScoreRule(70, 79, "A"),
            ScoreRule(80, 89, "S"),
            ScoreRule(90, 94, "SS"),
            ScoreRule(95, 100, "SSS")
        )
    }

    /**
     * Builds a centred two-button dialog with no title that can be dismissed by touching outside.
     * The runnable is handed to a listener that runs it only on confirm; cancel, touching outside
     * and item clicks do nothing.
     */
    fun showEndSongDialog(fragment: DelegateFragment, runnable: Runnable) {
        val dialog = CenteredPopDialog(fragment.getHostActivity())
        dialog.setIcon(false, KuqunResources.DrawableRes.dialogIcon)
        dialog.setTitleVisible(false)
        dialog.setButtonsVisible(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setButtonMode(2)
        dialog.setMessage("确认结束演唱当前歌曲？")
        dialog.setPositiveHint("确认")
        dialog.setNegativeHint("取消")
        dialog.setOnDialogClickListener(EndSongConfirmListener(runnable))
        dialog.show()
    }

    /**
     * The runnable is nullable, so a null action makes confirm a no-op.
     */
    private class EndSongConfirmListener(private val runnable: Runnable?) : DialogActionListener {
        override fun onPositiveClick() {
            runnable?.run()
        }

        override fun onItemClick(optionRow: DialogItem) {
        }

        override fun onNegativeClick() {
        }
    }
}
