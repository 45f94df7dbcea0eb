/*
 * Fetches the music-guess sound package and keeps it unpacked under the app's files directory.
 * requestMusicGuessConfig asks the server for the package address. downloadZipFile pulls the zip
 * through LogManager unless a marker for that address exists, processZipPackage unzips it on an io
 * thread, and createZipDirectories writes the marker. A volatile downloading flag is set in
 * downloadZipFile and cleared on every exit path: a marker hit, a failed or cancelled download, or
 * unpack success or error.
 */
package com.zaltatro.dorvatia.allinone.watch.musicguess

import com.zaltatro.dorvatia.allinone.adapter.download.DownloadManager
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.log.LogManager
import com.zaltatro.dorvatia.allinone.common.log.LogRecord
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.common.utils.FileUtils
import com.zaltatro.dorvatia.allinone.common.utils.HashUtils
import com.zaltatro.dorvatia.allinone.common.utils.ZipUtils
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback
import com.zaltatro.dorvatia.allinone.watch.musicguess.entity.MusicGuessConfigEntity
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import rx.Observable
import rx.functions.Func1
import rx.schedulers.Schedulers
import java.io.File

object MusicGuessResourceManager {

    private val TAG = javaClass.simpleName

    @Volatile
    private var downloading = false

    /**
     * Sounds are unpacked into music_guess_sound and markers are kept under .version, both inside
     * this folder.
     */
    private val resourceDir =
        DorvatiaRouter.getApplication().filesDir.toString() + "/music_guess_dynamic_res"

    /**
     * Only builds a path into the unpack folder; it does not check that the file is there yet.
     */
    fun getSoundFilePath(fileName: String): String {
        return resourceDir + File.separator + "music_guess_sound" + File.separator + fileName
    }

    private val versionFilePath: String = resourceDir + "/.version"

    @JvmStatic
    fun requestMusicGuessConfig() {
        HttpClientFactory.newDefaultClient().setRequestType(HttpRequestType.MUSIC_GUESS_CONFIG)
            .setUrl("https://service.example/music/game/guess/config")
            .execute(object :
                ResponseCallback<MusicGuessConfigEntity?>() {
                override fun onSuccess(data: MusicGuessConfigEntity?) {
                    if (data == null) {
                        return
                    }
                    // A null body ends the chain here; the downloading flag was never set, so
                    // there is nothing to reset.
                    downloadZipFile(data.musicSoundZipUrl)
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {

                }

                override fun onNetworkError() {

                }
            })
    }

    /**
     * 清理下载标志
     */
    private fun clearDownloading() {
        this.downloading = false
    }

    /**
     * 下载zip包
     */
    private fun downloadZipFile(musicSoundZipUrl: String?) {
        // A missing address or a run already in progress ends the call with no change to disk.
        if (musicSoundZipUrl.isNullOrEmpty() || downloading) {
            return
        }
        downloading = true
        // The marker is named by the hash of the zip address, so a new address means a new
        // package; for digest d the marker is .version/music_guess_sound/d, which
        // createZipDirectories writes after unpacking.
        val digest = HashUtils.digest(musicSoundZipUrl)
        val file = File(versionFilePath + File.separator + "music_guess_sound" + File.separator + digest)
        if (file.exists()) {
            if (AppLog.isLoggable()) {
                AppLog.debug(TAG, "downloadZipFile file exist: ${file.absoluteFile}")
            }
            clearDownloading()
            return
        }
        val zipFileName = "music_guess_sound-$digest"
        val parentDir = "$resourceDir${File.separator}music_guess_sound"
        // The marker check runs before this, so an already unpacked package is not deleted just to
        // be fetched again.
        FileUtils.deleteFiles(File(parentDir), false)
        val downloadZipFile = File(parentDir, "$zipFileName.temp")
        FileUtils.deleteRecursive(downloadZipFile.path)
        val downloadPath: String = downloadZipFile.absolutePath
        val logRecord =
            LogRecord(musicSoundZipUrl, zipFileName, downloadPath, zipFileName, null, false, true)
        LogManager.getInstance().log(logRecord, object :
            DownloadManager.DownloadListener2 {
            override fun onTaskStart(item: LogRecord) {
                if (AppLog.isLoggable()) {
                    AppLog.error(TAG, "下载开始:" + System.currentTimeMillis() + "  " + Thread.currentThread())
                }
            }

            override fun onProgress2(
                item: LogRecord,
                downloadedBytes: Long,
                totalBytes: Long,
            ) {
                if (AppLog.isLoggable()) {
                    AppLog.error(
                        TAG,
                        "下载进度中:$downloadedBytes=$totalBytes  " + Thread.currentThread()
                    )
                }
            }

            override fun onTaskFailure(item: LogRecord) {
                if (AppLog.isLoggable()) {
                    AppLog.error(TAG, "下载中断  " + Thread.currentThread())
                }
                clearDownloading()
            }

            override fun onTaskCancel(item: LogRecord) {
                if (AppLog.isLoggable()) {
                    AppLog.error(TAG, "下载异常  " + Thread.currentThread())
                }
                clearDownloading()
            }

            override fun onTaskSuccess(item: LogRecord) {
                if (AppLog.isLoggable()) {
                    AppLog.error(TAG, "下载成功:" + System.currentTimeMillis() + "  " + Thread.currentThread())
                }
                // The flag stays set through unpacking; processZipPackage clears it on each of its
                // exits.
                processZipPackage(downloadPath)
            }
        })
    }

    /**
     * 处理zip包
     */
    private fun processZipPackage(filePath: String?) {
        if (filePath.isNullOrEmpty()) {
            clearDownloading()
            return
        }
        val file = File(filePath)
        if (!file.exists()) {
            if (AppLog.isLoggable()) {
                AppLog.debug(TAG, "processZipPackage file.exists() == false : $filePath")
            }
            clearDownloading()
            return
        }
        // A failed unpack filters the item out, so the success branch never runs and the flag is
        // cleared inside the filter instead.
        Observable.just(file).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).filter(object : Func1<File, Boolean> {
            override fun call(t: File): Boolean {
                val result = unpackZip(file)
                if (!result) {
                    clearDownloading()
                }
                return result
            }
        }).subscribe({
            if (AppLog.isLoggable()) {
                AppLog.debug(TAG, "processZipPackage success")
            }
            // unpackZip has already deleted the zip, but createZipDirectories only reads its name.
            createZipDirectories(it)
            clearDownloading()
        }, {
            if (AppLog.isLoggable()) {
                AppLog.error(TAG, "processZipPackage error: ${it.message}")
            }
            clearDownloading()
        })
    }

    /**
     * 解压zip包到资源目录, 成功后删除zip包
     */
    private fun unpackZip(file: File): Boolean {
        return try {
            ZipUtils.unzip(file.absolutePath, "$resourceDir${File.separator}music_guess_sound${File.separator}")
            // The result of delete becomes the result of the whole unpack, so a zip that unpacks
            // but cannot be removed counts as a failure and no marker is written.
            file.delete()
        } catch (t: Throwable) {
            if (AppLog.isLoggable()) {
                AppLog.debug(TAG, "unpackZip error: ${t.message}")
            }
            false
        }
    }

    /**
     * 创建版本号文件夹
     */
    private fun createZipDirectories(file: File) {
        val fullFileName = file.name
        // Worked case: music_guess_sound-d.temp is cut at the first dot to music_guess_sound-d,
        // then split on dashes into music_guess_sound and d.
        val zipFileName = fullFileName.substring(0, fullFileName.indexOf("."))
        val split = zipFileName.split(Regex("-"))
        // Any other piece count leaves no marker, so the next config response downloads the
        // package again.
        if (split.size != 2) {
            if (AppLog.isLoggable()) {
                AppLog.debug(TAG, "Unexpected zip: ${file.absolutePath}")
            }
            return
        }
        val versionName = split[0]
        val lang = split[1]
        val versionFile = File(versionFilePath + File.separator + versionName)
        val langFile = File(versionFile, lang)
        try {
            // An existing version folder is passed to FileUtils.clearDirectory before the new
            // marker is added, so the folder is not left holding markers from earlier packages.
            if (versionFile.exists()) {
                FileUtils.clearDirectory(versionFile.absolutePath)
            } else {
                versionFile.mkdirs()
            }
            // Failures while making the folder or marker are printed and swallowed, leaving the
            // unpacked sounds in place without a marker.
            langFile.createNewFile()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
