/*
 * Stores a per-lyric integer timing adjustment in a small file next to the lyric file. Its path is
 * the lyric path plus "_adjust", so "/x/song.lrc" maps to "/x/song.lrc_adjust". The value is kept
 * as UTF-8 decimal text. Every method ignores a null or empty path.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.lyric

import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.utils.FileUtils
import java.io.File
import java.nio.charset.StandardCharsets

/**
 * 歌词时间调整缓存
 */
object LyricCacheManager {
    private val TAG: String = "LyricCacheManager"

    @JvmStatic
    fun saveLyricAdjust(lyricPath: String?,value: Int) {
        if(lyricPath.isNullOrEmpty()) return
        try {
            val key = "${lyricPath}_adjust"
            var file = File(key)
            // The old file is deleted before the new value is written, so the file ends up holding
            // only the new number.
            if(file.exists()){
                file.delete();
            }
            // An I/O error here is caught and logged, and the old file may already be gone.
            FileUtils.writeBytes(file.absolutePath,value.toString().toByteArray(StandardCharsets.UTF_8))
        } catch (t:Throwable) {
            if(AppLog.isLoggable()){
                AppLog.error(TAG,"saveLyricAdjust",t)
            }
        }

    }

    @JvmStatic
    fun hasLyricAdjust(lyricPath: String?): Boolean {
        if(lyricPath.isNullOrEmpty()) return false
        try {
            val key = "${lyricPath}_adjust"
            var file = File(key)
            // A file that exists but is empty counts as having no adjustment.
            return file.exists() && file.length() > 0
        } catch (t:Throwable) {
            if(AppLog.isLoggable()){
                AppLog.error(TAG,"getLyricAdjust",t)
            }
            // An exception while checking reports true, so callers then go on to
            // getLyricAdjustValue, which itself falls back to 0.
            return true
        }

    }

    @JvmStatic
    fun getLyricAdjustValue(lyricPath: String?): Int {
        if(lyricPath.isNullOrEmpty()) return 0
        try {
            val key = "${lyricPath}_adjust"
            val valString = FileUtils.readString(key, StandardCharsets.UTF_8.toString())
            if(valString.isNullOrEmpty()){
                return 0
            }
            // Non-numeric text such as "abc" throws NumberFormatException, which is caught below,
            // and the method returns 0.
            return valString.toInt()
        } catch (t:Throwable) {
            if(AppLog.isLoggable()){
                AppLog.error(TAG,"getLyricAdjust",t)
            }
        }
        return 0
    }

    @JvmStatic
    fun clearLyricAdjust(lyricPath: String?){
        if(lyricPath.isNullOrEmpty()) return
        val key = "${lyricPath}_adjust"
        // This method has no try/catch, so any exception from the delete reaches the caller.
        FileUtils.deleteRecursive(key)
    }



}
