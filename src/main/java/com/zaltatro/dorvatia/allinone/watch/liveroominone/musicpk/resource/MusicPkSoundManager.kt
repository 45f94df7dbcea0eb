/*
 * Downloads a zip of music PK sound effects, unpacks it into a cache folder and looks up single
 * sound files in it by name. download picks the given URL or a built-in default and skips the work
 * when that URL was the last one unpacked. Otherwise it hands a download record to LogManager,
 * whose success callback runs unzipZip. The downloading flag keeps one download at a time, and
 * retryCount counts unpack retries.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.resource

import android.content.Context
import android.text.TextUtils
import com.zaltatro.dorvatia.allinone.adapter.download.DownloadManager
import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder
import com.zaltatro.dorvatia.allinone.common.log.LogManager
import com.zaltatro.dorvatia.allinone.common.log.LogRecord
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils
import com.zaltatro.dorvatia.allinone.common.utils.CacheDirUtils
import com.zaltatro.dorvatia.allinone.common.utils.FileUtils
import com.zaltatro.dorvatia.allinone.common.utils.HashUtils
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils
import com.zaltatro.dorvatia.allinone.common.utils.ZipUtils
import java.io.File
import java.util.zip.ZipFile

object MusicPkSoundManager {
    /**
     * Used whenever download gets a null or empty URL.
     */
    private const val DEFAULT_ZIP_URL =
        "http://media.example/bss/mfx/3e314a4638449fc565ec04f01fd5bfbc.zip"
    /**
     * Sounds are extracted into this folder under CacheDirUtils.getRootDir, while the zip itself
     * is downloaded into the separate folder named by dir.
     */
    private const val CACHE_DIR_NAME = "musicpk2"
    private const val MAX_RETRY_COUNT = 3
    /**
     * Holds the URL of the last zip that unpacked successfully, and download compares against it
     * to skip repeats.
     */
    private const val SP_DOWNLOAD_ZIP_URL = "music_pk_download_zip_url_1"
    private const val SP_IS_UNZIP = "sp_music_pk_unzip"
    private const val dir = "musicpk1"
    private var retryCount = 0

    private object EmptyRunnable : Runnable {
        override fun run() {
        }
    }

    /**
     * Set when download starts and cleared on a successful or finally failed unpack, a failed or
     * cancelled task, or a URL that needs no work. While it is set, further download calls return
     * at once.
     */
    var downloading = false

    /**
     * Each failed attempt recurses with the same path. With MAX_RETRY_COUNT 3, the first three
     * failures raise retryCount to 1, 2 and 3, and the fourth failure sees 3 and gives up, so one
     * zip gets at most four attempts.
     */
    private fun unzipZip(path: String?, url: String?) {
        try {
            var cacheDir = getCacheDir()
            if (cacheDir != null) {
                // Old extracted content is cleared first, and mkdirs recreates the folder so the
                // unzip has a place to write.
                FileUtils.deleteFiles(cacheDir, false)
                cacheDir?.mkdirs()
                // The entry check runs first, so a zip with an entry that would land outside
                // cacheDir is never extracted and counts as a failed attempt.
                val unzip = entriesStayInside(path, cacheDir) && ZipUtils.unzip(path, cacheDir?.path)
                if (unzip) {
                    SpUtils.put(AppContextHolder.getApplication(), SP_IS_UNZIP, true)
                    // The URL is stored only here, so a download whose unpack failed is tried
                    // again by the next call with the same URL.
                    SpUtils.put(AppContextHolder.getApplication(), SP_DOWNLOAD_ZIP_URL, url)
                    retryCount = 0
                    downloading = false
                } else {
                    FileUtils.deleteFiles(cacheDir, false)
                    if (retryCount >= MAX_RETRY_COUNT) {
                        SpUtils.put(AppContextHolder.getApplication(), SP_IS_UNZIP, false)
                        retryCount = 0
                        downloading = false
                    } else {
                        retryCount++
                        unzipZip(path, url)
                    }
                }
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Each entry name is resolved against the canonical target. For base /c/musicpk2, entry
     * a/b.mp3 passes, but ../x.mp3 resolves to /c/x.mp3 and fails. A null path or any exception
     * while reading the zip also yields false.
     */
    private fun entriesStayInside(zipPath: String?, targetDir: File): Boolean {
        if (zipPath == null) {
            return false
        }
        return try {
            val base = targetDir.canonicalFile
            ZipFile(zipPath).use { zip ->
                for (entry in zip.entries()) {
                    val out = File(base, entry.name).canonicalFile
                    // Appending the separator stops a sibling such as /c/musicpk2x from matching
                    // the prefix.
                    if (out != base && !out.path.startsWith(base.path + File.separator)) {
                        return false
                    }
                }
            }
            true
        } catch (e: Exception) {
            false
        }
    }

    fun download(url: String?) {
        if (downloading) {
            return
        }
        downloading = true
        var downUrl = DEFAULT_ZIP_URL
        if (!TextUtils.isEmpty(url)) {
            downUrl = url!!
        }
        val oldUrl = SpUtils.get(AppContextHolder.getApplication(), SP_DOWNLOAD_ZIP_URL, "")
        if (downUrl == oldUrl) {
            downloading = false
            return
        }
        if (!TextUtils.isEmpty(downUrl)) {
            // The zip is named by the hash of its URL, and the root folder and any old zip at that
            // target are removed before the download starts.
            val tag = HashUtils.hash(downUrl)
            val context = AppContextHolder.getApplication()
            val rootDir = getSoundRootDir(context)
            FileUtils.deleteFiles(rootDir, false)
            val zip = File(rootDir, "${tag}.zip")
            FileUtils.deleteRecursive(zip?.path)
            val target = zip?.absolutePath
            val record = LogRecord(downUrl, tag, target, tag, null, false, true)
            LogManager.getInstance().log(record, object : DownloadManager.DownloadListener2 {
                override fun onTaskStart(item: LogRecord) {
                }

                override fun onProgress2(item: LogRecord, progress: Long, total: Long) {
                    ThreadUtils.post(EmptyRunnable)
                }

                override fun onTaskSuccess(item: LogRecord) {
                    // The record's tag is used as the zip path, and downUrl is the URL saved once
                    // unpacking succeeds.
                    val path = item.tag
                    unzipZip(path, downUrl)
                }

                // Failure and cancel only clear downloading, so the stored URL is unchanged and a
                // later call tries again.
                override fun onTaskFailure(item: LogRecord) {
                    downloading = false
                }

                override fun onTaskCancel(item: LogRecord) {
                    downloading = false
                }
            })
        } else {
            downloading = false
        }
    }

    private fun getSoundRootDir(context: Context): File? {
        try {
            val rootDir = CacheDirUtils.getDir(context, dir)
            if (rootDir.exists().not()) {
                rootDir.mkdirs()
            }
            return rootDir
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Builds the extraction folder path without creating it or checking that it exists.
     */
    fun getCacheDir(): File? {
        val cacheRootDir = CacheDirUtils.getRootDir(AppContextHolder.getApplication())
        return File(cacheRootDir, CACHE_DIR_NAME)
    }


    /**
     * Returns null for an empty name or a file that is not there yet, for example before the first
     * unpack.
     */
    fun findSound(songName: String): File? {
        if (TextUtils.isEmpty(songName)) {
            return null
        }
        val dir = getCacheDir()
        val sound = File(dir, songName)
        if (sound.exists().not()) {
            return null
        }
        return sound
    }

    /**
     * The values below are file names that findSound can resolve inside the extracted folder.
     */
    val answerSongNameSound = "fx_sound_musicPk_answer_songName.mp3"

    val answerSongWordSound = "fx_sound_musicPk_answer_songWord.mp3"

    val answerSongOriginSound = "fx_sound_musicPk_answer_songOrigin.mp3"

    /**
     * 答对
     */
    val answerCorrectSound = "fx_sound_musicPk_answer_correct.mp3"

    /**
     * 答错
     */
    val answerWrongSound = "fx_sound_musicPk_answer_wrong.mp3"

    /**
     * 结束
     */
    val endSound = "fx_sound_musicPk_end.mp3"

    /**
     * 开始
     */
    val startSound = "fx_sound_musicPk_start_new.mp3"

    /**
     * 回血
     */
    val getBloodSound = "fx_sound_musicPk_get_blood.mp3"

    /**
     * 掉血
     */
    val loseBloodSound = "fx_sound_musicPk_lose_blood.mp3"

    /**
     * 道具 剔除
     */
    val kitExcludeSound = "fx_sound_musicPk_kit_exclude.mp3"

    /**
     * 道具 救命
     */
    val kitSaveLifeSound = "fx_sound_musicPk_kit_saveLife.mp3"

    val countdownSound = "fx_sound_musicPk_countdown.mp3"
    val redToBlueSound = "fx_sound_musicPk_red_to_blue.mp3"
    val blueToRedSound = "fx_sound_musicPk_blue_to_red.mp3"
    val numFirstSound = "fx_sound_musicPk_num_first.mp3"
    val numLastSound = "fx_sound_musicPk_num_last.mp3"
    val num1Sound = "fx_sound_musicPk_1.mp3"
    val num2Sound = "fx_sound_musicPk_2.mp3"
    val num3Sound = "fx_sound_musicPk_3.mp3"
    val num4Sound = "fx_sound_musicPk_4.mp3"
    val num5Sound = "fx_sound_musicPk_5.mp3"
    val num6Sound = "fx_sound_musicPk_6.mp3"
    val num7Sound = "fx_sound_musicPk_7.mp3"
    val num8Sound = "fx_sound_musicPk_8.mp3"
    val num9Sound = "fx_sound_musicPk_9.mp3"
    val num10Sound = "fx_sound_musicPk_10.mp3"
    val num100Sound = "fx_sound_musicPk_100.mp3"
}
