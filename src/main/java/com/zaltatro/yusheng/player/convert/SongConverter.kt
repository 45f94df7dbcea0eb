/*
 * Converts player songs between three shapes: YSMusic to FxSongEntity, and FxSongEntity to a
 * KGMusicWrapper around a new KGMusic. Song fields are copied one by one in each direction.
 * Tracker info (auth, module id, open time, mode) is read from and written to a place that depends
 * on AppRuntime.isDorvatiaApp(), so both directions must agree on that check. Null input gives a
 * null result throughout.
 */
package com.zaltatro.yusheng.player.convert

import android.text.TextUtils
import com.zaltatro.android.common.entity.ExtraInfo
import com.zaltatro.android.common.entity.KGMusic
import com.zaltatro.android.kuqun.player.bean.YSMusic
import com.zaltatro.android.kuqun.song.FxSongEntity
import com.zaltatro.common.musicfees.mediastore.entity.TrackerInfo
import com.zaltatro.common.utils.KgLog
import com.zaltatro.dorvatia.allinone.AppRuntime
import com.zaltatro.framework.service.entity.KGMusicWrapper

object SongConverter {

    @JvmStatic
    fun toFxSongs(musics: Array<YSMusic>?): List<FxSongEntity>? {
        // Null or empty input gives null, not an empty list. Entries that convert to null are
        // skipped, so three items with one lacking kgMusic yield a list of two.
        if (musics.isNullOrEmpty()) return null
        val list = mutableListOf<FxSongEntity>()
        for (music in musics) {
            toFxSong(music)?.let {
                list.add(it)
            }
        }
        return list
    }

    @JvmStatic
    fun toFxSong(music: YSMusic?): FxSongEntity? {
        // Without a YSMusic, or without its kgMusic, nothing is converted.
        if (music == null) {
            return null
        }
        val kgMusic = music.kgMusic
        if (kgMusic == null) {
            return null
        }
        val song = FxSongEntity()
        // The debug text is only built when logging is on.
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("ConvertBeanUtil", "covertToFxSong--320:${kgMusic.hash320},hashvalue:${kgMusic.hashValue},display:${kgMusic.displayName}")
        }
        song.hash320 = kgMusic.hash320
        song.songHash = kgMusic.hashValue
        song.songName = kgMusic.displayName
        song.mixSongId = kgMusic.mixId
        song.duration = kgMusic.duration
        song.singer = kgMusic.artistName
        song.albumId = kgMusic.albumID
        song.hashType = kgMusic.hashType
        song.songSource = kgMusic.songSource
        song.module = kgMusic.module
        // privilege comes from the YSMusic wrapper rather than from kgMusic, and toKGMusicWrapper
        // does not carry it back.
        song.privilege = music.privilege
        // 统计项
        var trackerInfo: TrackerInfo? = null
        // The Dorvatia app keeps tracker info on KGMusic itself; other apps keep it inside
        // extraInfo.
        if (AppRuntime.isDorvatiaApp()) {
            trackerInfo = kgMusic.trackerInfo
        } else {
            val extraInfo = kgMusic.extraInfo
            if (extraInfo != null) {
                trackerInfo = extraInfo.trackerInfo
            }
        }
        // When no tracker info is found, auth, moduleId, openTime and mode keep the FxSongEntity
        // defaults.
        if (trackerInfo != null) {
            song.auth = trackerInfo.auth
            song.moduleId = trackerInfo.moudleId
            song.openTime = trackerInfo.openTime
            song.mode = trackerInfo.mode
        }
        return song
    }

    @JvmStatic
    fun toKGMusicWrapper(entity: FxSongEntity?): KGMusicWrapper? {
        if (entity == null) return null
        val kgMusic = KGMusic()
        kgMusic.hashValue = entity.songHash
        kgMusic.hash320 = entity.hash320
        if (KgLog.isLogEnabled()) {
            KgLog.logVerbose("ConvertBeanUtil", "convertToKGMusicWrapper--320:${kgMusic.hash320},hashvalue:${entity.songHash},display:${entity.songName}")
        }
        kgMusic.displayName = entity.songName
        kgMusic.mixId = entity.mixSongId
        kgMusic.duration = entity.duration
        kgMusic.artistName = entity.singer
        kgMusic.albumID = entity.albumId
        kgMusic.hashType = entity.hashType
        kgMusic.songSource = entity.songSource
        kgMusic.module = entity.module
        // Tracker info is only rebuilt when auth is non-empty, so a song without auth comes back
        // without moduleId, openTime or mode.
        if (!TextUtils.isEmpty(entity.auth)) {
            val trackerInfo = TrackerInfo()
            trackerInfo.auth = entity.auth
            trackerInfo.moudleId = entity.moduleId
            trackerInfo.openTime = entity.openTime
            trackerInfo.mode = entity.mode
            val extraInfo = ExtraInfo()
            extraInfo.trackerInfo = trackerInfo
            // It is always attached through extraInfo and, in the Dorvatia app, also directly,
            // matching where toFxSong reads it.
            kgMusic.applyExtraInfo(extraInfo)
            if (AppRuntime.isDorvatiaApp()) {
                kgMusic.applyTrackerInfo(trackerInfo)
            }
        }
        return KGMusicWrapper(kgMusic, "")
    }
}
