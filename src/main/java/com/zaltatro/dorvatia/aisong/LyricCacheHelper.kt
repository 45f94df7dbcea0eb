/*
 * Resolves a local lyric file for a song, either from a cache directory or by downloading it.
 * requestLyric first asks findCachedLyric for a reusable file and calls the listener at once on a
 * hit. On a miss it hands the request to KrcProtocolProxy with a LyricDownloadCallback, which
 * writes into the same directory that getLyricDir returns. A file is reused only once
 * LyricCacheManager holds an adjust value for its absolute path.
 */
package com.zaltatro.dorvatia.aisong

import android.content.Context
import android.text.TextUtils
import com.zaltatro.dorvatia.allinone.adapter.network.IFAKrcProtocol
import com.zaltatro.dorvatia.allinone.common.network.http.KrcProtocolProxy
import com.zaltatro.dorvatia.allinone.common.utils.CacheDirUtils
import com.zaltatro.dorvatia.allinone.watch.mobilelive.lyric.LyricCacheManager
import java.io.File

/**
 * 歌词下载与本地缓存工具类。
 *
 * - 已缓存且已登记的歌词直接回调本地路径，不重复下载
 * - 未命中时通过 [KrcProtocolProxy] 下载并写入缓存目录
 */
object LyricCacheHelper {

    private const val CACHE_SIZE_LIMIT = 5 * 1024 * 1024
    //保存歌词的目录
    private var lyricDirName: String = "krc";

    /**
     * 获取歌词本地路径：已缓存直接回调，否则下载后写入缓存再回调。
     *
     * @param context 上下文
     * @param key     本地缓存文件名（不含后缀）
     * @param singer  歌手名（用于组装 keyword）
     * @param songName 歌名（用于组装 keyword）
     * @param accessKey 透传给歌词请求
     * @param mixSongId 歌曲 ID，可转为大于 0 的数字时才透传
     * @param durationSec 时长
     * @param sourceid 来源
     * @param listener 回调
     */
    fun requestLyric(
        context: Context?,
        key: String?,
        singer: String?,
        songName: String?,
        accessKey: String?,
        mixSongId: String?,
        durationSec: Int?,
        sourceid: Int?,
        listener: LyricLoadListener?,
    ) {

        // 1. 缓存命中直接返回
        val cachedPath = findCachedLyric(context, key)
        if (!cachedPath.isNullOrEmpty()) {
            listener?.onLyricReady(cachedPath, key)
            return
        }
        // The keyword is "singer - song" when a singer is given, otherwise the song name alone;
        // singer "A" with song "B" gives "A - B".
        val keyword =  if (!TextUtils.isEmpty(singer)) {
            String.format("%s - %s", singer, songName)
        } else {
            songName
        }

        // 2. 缓存未命中时下载歌词
        val proxy = KrcProtocolProxy()
        // The mix song id is forwarded only when it parses to a number above zero: "123" passes
        // through, while "0", "-5", "abc" or null become an empty string. A null source id or
        // duration becomes 0.
        val mixSongIdLong = mixSongId?.toLongOrNull() ?: 0L
        proxy.requestKrcFull(
            if(sourceid == null) 0 else sourceid,
            keyword,
            (durationSec ?: 0).toLong(),
            key,
            if (mixSongIdLong > 0) mixSongId else "",
            accessKey,
            LyricDownloadCallback(context, key, listener),
        )
    }

    // ======================================================================
    // 缓存存取
    // ======================================================================

    fun getLyricDir(context: Context?): File {
        val dir = CacheDirUtils.getCacheDirectory(context, lyricDirName)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    /**
     * The krc file is checked before the lrc file, so a registered krc wins when both exist. Empty
     * files are deleted, and a non-empty file with no recorded adjust is skipped, so it will be
     * downloaded again. Returns null when no file qualifies.
     */
    private fun findCachedLyric(context: Context?, key: String?): String? {
        val dir = getLyricDir(context)
        val krcFile = File(dir, key + IFAKrcProtocol.ContentType.krc.getSuffix())
        val lrcFile = File(dir, key + IFAKrcProtocol.ContentType.lrc.getSuffix())
        val files = arrayOf(krcFile, lrcFile)
        for (file in files) {
            if (file.exists()) {
                if (file.length() > 0) {
                    // 只复用已登记过的歌词文件
                    if (LyricCacheManager.hasLyricAdjust(file.absolutePath)) {
                        return file.absolutePath
                    }
                } else {
                    file.delete()
                }
            }
        }
        return null
    }

    // ======================================================================
    // 回调
    // ======================================================================

    interface LyricLoadListener {
        /**
         * Receives the absolute path of the lyric file and the key given to requestLyric.
         */
        fun onLyricReady(path:String, key: String?)
        fun onLyricFailed()
    }
}
