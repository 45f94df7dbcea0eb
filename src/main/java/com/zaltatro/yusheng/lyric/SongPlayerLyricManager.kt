package com.zaltatro.yusheng.lyric

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.zaltatro.android.kuqun.kuqunchat.event.ResultEvent
import com.zaltatro.android.kuqun.lyric.LyricPositionListener
import com.zaltatro.android.kuqun.lyric.SongLyricEntity
import com.zaltatro.android.kuqun.player.PlayerCommander
import com.zaltatro.android.kuqun.support.KuqunFacade
import com.zaltatro.common.utils.KgLog
import com.zaltatro.dorvatia.allinone.adapter.network.IFAKrcProtocol
import com.zaltatro.framework.lyric.LyricController
import com.zaltatro.framework.lyric.LyricData2
import com.zaltatro.framework.lyric.LyricView
import com.zaltatro.yusheng.allinone.adapter.AdapterManager
import de.greenrobot.event.EventBus
import org.json.JSONObject
import java.io.File
import java.util.HashMap

open class SongPlayerLyricManager : LyricPositionListener.Stub() {

    private var lyricLoader: LyricController? = null
    private var krcProtocol: IFAKrcProtocol? = null
    private var lyricPath: String? = null
    private var lyricLoaded = false
    private var pitchAdjust = 0
    private var currentHash: String? = null
    private var offsetJson: JSONObject? = null
    private val offsetCache = HashMap<String, Int>()

    private val context: Context
        get() = KuqunFacade.getContext()

    private val isLyricLoaded: Boolean
        get() = false

    init {
        this.init()
    }

    @Synchronized
    fun release() {
        LyricRefreshHandler.reset()
        val res = this.lyricLoader
        res?.stop()
        this.lyricLoader = null
    }

    private fun getLyricLoader(): LyricController? {
        val res = this.lyricLoader
        return res ?: LyricController.create()
            .also { this.lyricLoader = it }
    }


    fun addListener(listener: LyricView?) {
        this.getLyricLoader()?.addLyricView(listener)
    }

    fun removeListener(listener: LyricView?) {
        this.getLyricLoader()?.removeLyricView(listener)
    }

    fun setLyricRefresh(flag: Boolean) {
        LyricRefreshHandler.onVisibilityChanged(flag)
    }

    override fun onLyricStop() {
        LyricRefreshHandler.setPaused(true)
    }

    override fun onLyricPosition(
        entity: SongLyricEntity,
        mtv: Boolean,
        start: Long,
        end: Long
    ) {
        this.currentHash = entity.songHash
        if (entity.from == 2) {
            KgLog.logDebugWithTag(
                "YSSongPlayerLyricManager",
                "playLyric, but is 繁星伴奏不需要歌词, back."
            )
            return
        }
        this.pitchAdjust = 0

        val songHash = entity.songHash
        if ( this.isCached(songHash)) {
            if (KgLog.isLogEnabled()) {
                val message = String.format(
                    "歌词已缓存,song name:%s,file:%s",
                    entity.songName,
                    this.lyricPath
                )
                KgLog.logDebugWithTag("YSSongPlayerLyricManager", message)
            }
            loadLyric()
            return
        }


        var searchKey = if (TextUtils.isEmpty(entity.singerName)) {
            entity.songName
        } else {
            String.format("", entity.singerName, entity.songName)
        }

        if (this.krcProtocol == null) {
            this.krcProtocol = AdapterManager.getFactory().downloadAdapter.getKrcProtocol()
        }

        val protocol = this.krcProtocol ?: return

        protocol.fetchLyrics(
            searchKey,
            entity.songLength,
            entity.songHash,
            object : IFAKrcProtocol.KrcCallback {
                override fun onError(
                    errCode: Int,
                    errMsg: String
                ) {
                    if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag(
                            "YSSongPlayerLyricManager",
                            "" + errMsg
                        )
                    }

                    if (!isLyricLoaded) {
                        onLoadFinished(false)
                    }
                }

                override fun onSuccess(
                    content: ByteArray,
                    contentType: IFAKrcProtocol.ContentType,
                    lyricName: String,
                    pitchAdjust: Int
                ) {
                    val file = File(getLyricDir(context), entity.songHash + contentType.suffix)
                    val lyricFilePath = file.absolutePath
                    val tempFile = File("$lyricFilePath.temp")
                    if (tempFile.exists()) {
                        tempFile.delete()
                    }

                    val saved = KuqunFacade.saveBytes(tempFile.absolutePath, content)
                    if (!saved) {
                        if (KgLog.isLogEnabled()) {
                            KgLog.logDebugWithTag(
                                "YSSongPlayerLyricManager",
                                ""
                            )
                        }
                        tempFile.delete()
                        return
                    }

                    tempFile.renameTo(file)
                    saveOffset(entity.songHash, pitchAdjust)
                    if (!TextUtils.equals(entity.songHash, currentHash)) {
                        return
                    }
                    lyricPath = lyricFilePath

                    if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag(
                            "YSSongPlayerLyricManager",
                            String.format(
                                "save krc file successful,song name:%s,file:%s, adjust:%d",
                                entity.songName,
                                lyricPath,
                                pitchAdjust
                            )
                        )
                    }

                    applyPitchAdjust(pitchAdjust)

                    if (!isLyricLoaded) {
                        loadLyric()
                    }
                }
            }
        )

    }

    private fun onLoadFinished(success: Boolean) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(
                "YSSongPlayerLyricManager",
                ("onLyricLoadFinished --- 加载歌词成功？$success")
            )
        }

        EventBus.getDefault().post(ResultEvent(success))
        LyricRefreshHandler.setHasLyric(success)
        LyricRefreshHandler.startLyricRefresh(this.lyricLoader)
    }

    private fun loadLyric(): Boolean {
        val loader = getLyricLoader().also { this.lyricLoader = it }

        var result: LyricData2? = null

        if (KuqunFacade.hasCache(this.lyricPath)) {
            try {
                result = loader?.loadLyric(this.lyricPath)
                this.lyricLoaded = true
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag(
                        "YSSongPlayerLyricManager",
                        "load krc result:" + (result?.lyricData != null)
                    )
                }
            } catch (e: Exception) {
                val stackTrace = Log.getStackTraceString(e)
                KgLog.logDebugWithTag("YSSongPlayerLyricManager", stackTrace)
                result = null
            }

            val lyricContent = result?.lyricData
            if (lyricContent != null) {
                loader?.setLyricData(lyricContent)
                onLoadFinished(true)
                return true
            }
        }

        onLoadFinished(false)
        return false
    }

    private fun isCached(songHash: String): Boolean {
        val offset = this.getCachedOffset(songHash) ?: return false

        applyPitchAdjust(offset)

        val dir = getLyricDir(context)

        val candidates = arrayOf(
            File(dir, songHash + IFAKrcProtocol.ContentType.krc.suffix),
            File(dir, songHash + IFAKrcProtocol.ContentType.lrc.suffix)
        )

        for (i in 0..<2) {
            val file = candidates[i]
            if (file.exists()) {
                if (file.length() > 0L) {
                    this.lyricPath = file.absolutePath
                    return true
                }
                file.delete()
            }
        }

        this.lyricPath = null
        return false
    }

    private fun getCachedOffset(songHash: String): Int? {
        var cached = this.offsetCache[songHash]
        if (cached != null) return cached

        if (this.offsetJson == null) {
            this.offsetJson = YSLyricPreference.getLyricOffset()
        }

        val offsetJson = this.offsetJson
        if (offsetJson != null) {
            try {
                cached = offsetJson.optInt(songHash, Int.MAX_VALUE)
            } catch (e: Exception) {
                KgLog.ignoreThrowable(e)
            }
        }

        if (cached != null) {
            if (cached == Int.MAX_VALUE) return null
            this.offsetCache[songHash] = cached
        }

        return cached
    }

    private fun getLyricDir(context: Context): File {
        val dir = KuqunFacade.getCacheFile(context, "")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    private fun applyPitchAdjust(value: Int) {
        this.pitchAdjust = value
        PlayerCommander.sendOrder53(value)
    }

    private fun saveOffset(songHash: String, offset: Int) {
        this.offsetCache[songHash] = offset

        if (this.offsetJson == null) {
            this.offsetJson = JSONObject()
        }

        this.offsetJson?.put(songHash, offset)
        YSLyricPreference.setLyricOffset(this.offsetJson)
    }

    private fun init() {
    }
}
