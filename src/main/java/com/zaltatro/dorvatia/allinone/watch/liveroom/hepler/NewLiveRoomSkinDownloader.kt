/*
 * Fetches a live-room skin's top and bottom images into a private files directory on a pool
 * thread, and reports the local paths to a callback on the main thread. Files already on disk are
 * reused instead of downloaded. Each file path is stored in SharedPreferences with its last-use
 * time, and after every run the entries older than the expiry window are deleted from disk and
 * from the prefs. A CountDownLatch that counts once per image joins the download callbacks and
 * waits up to 60 seconds. interruptWork interrupts the thread that is waiting, and no callback is
 * made in that case.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.hepler

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.zaltatro.dorvatia.allinone.adapter.download.DownloadManager
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.core.common.base.ApplicationController
import com.zaltatro.dorvatia.allinone.common.log.LogManager
import com.zaltatro.dorvatia.allinone.common.log.LogRecord
import com.zaltatro.dorvatia.allinone.common.thread.ThreadPool
import com.zaltatro.dorvatia.allinone.common.utils.HashUtils
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.LiveRoomSkinEntity
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class NewLiveRoomSkinDownloader(private val context: Context) {
    private val logTag = NewLiveRoomSkinDownloader::class.java.simpleName

    /**
     * Each local file is named after the last path segment of its URL, so two URLs that end in the
     * same name share one file.
     */
    private val skinDir = "${ApplicationController.getApplication().filesDir}/new_live_room_skin"

    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Keys are absolute file paths and values are last-use times in milliseconds;
     * removeDeprecatedFiles reads them to find stale files.
     */
    private val prefs = context.getSharedPreferences(
        "sp_new_live_room_skin",
        Context.MODE_PRIVATE
    )

    /**
     * Points at the thread running the current downloadSkin body, so interruptWork reaches only an
     * active run; it is cleared under the same lock that interruptWork takes.
     */
    @Volatile
    private var workThread: Thread? = null

    /**
     * The callback receives the collected paths, with true only when every source image produced a
     * path; it is not called on timeout or interruption.
     */
    fun downloadSkin(
        skinEntity: LiveRoomSkinEntity.NewLiveRoomSkinDetailEntity,
        callBack: (urlList: List<String>, success: Boolean) -> Unit
    ) {
        ThreadPool.getInstance().execute(object : Runnable {
            override fun run() {
                workThread = Thread.currentThread()
                // Copy-on-write because download callbacks may add paths from other threads while
                // this thread later reads the list.
                val resultUrlList: MutableList<String> = CopyOnWriteArrayList()
                val sourceUrlList: MutableList<String> = mutableListOf()

                // top and bottom are non-null strings added unconditionally, so the latch always
                // counts two.
                skinEntity.top.let {
                    sourceUrlList.add(it)
                }
                skinEntity.bottom.let {
                    sourceUrlList.add(it)
                }

                val countDownLatch = CountDownLatch(sourceUrlList.size)

                sourceUrlList.forEachIndexed { index, s ->
                    val filePath = replace(s)
                    if (File(filePath).exists()) {
                        if (AppLog.isLoggable()) {
                            AppLog.debug(logTag, "download filePath exists")
                        }
                        //刷新时间戳
                        prefs.edit().putLong(filePath, System.currentTimeMillis()).apply()
                        // Inserting at min(index, size) keeps top before bottom whatever order
                        // they finish in. If bottom (index 1) arrives first it goes to slot 0, and
                        // top (index 0) is then inserted before it.
                        synchronized(resultUrlList) { resultUrlList.add(minOf(index, resultUrlList.size), filePath) }
                        countDownLatch.countDown()
                    } else {
                        // The LogRecord doubles as the download task: name carries the URL, tag
                        // the target path, and action a hash of that path used as the task key.
                        val logRecord = LogRecord()
                        logRecord.name = s
                        logRecord.tag = filePath
                        logRecord.action = HashUtils.hash(logRecord.tag)
                        logRecord.consoleEnabled = false
                        if (AppLog.isLoggable()) {
                            AppLog.debug(
                                logTag,
                                "realDownload path：${logRecord.tag},key:${logRecord.action}"
                            )
                        }
                        startDownload(logRecord, index, resultUrlList, countDownLatch)
                    }
                }
                try {
                    // Waits at most 60 seconds; ret is false on timeout, and then no callback is
                    // posted even if one image finished.
                    val ret = countDownLatch.await(60L, TimeUnit.SECONDS)
                    clearWorkThread()
                    if (AppLog.isLoggable()) {
                        AppLog.debug(logTag, "countDownLatch continue")
                    }
                    if (ret) {
                        mainHandler.post(object : Runnable {
                            override fun run() {
                                // A failed image adds no path, so a list shorter than the sources
                                // is reported as false together with the partial list.
                                if (resultUrlList.size == sourceUrlList.size) {
                                    callBack.invoke(resultUrlList, true)
                                } else {
                                    callBack.invoke(resultUrlList, false)
                                }
                            }
                        })
                    }
                } catch (ex: InterruptedException) {
                    clearWorkThread()
                    if (AppLog.isLoggable()) {
                        AppLog.error(logTag, "countDownLatch await InterruptedException")
                    }
                }
                // Runs after success, timeout or interruption alike, because the catch block does
                // not return.
                removeDeprecatedFiles()
            }
        })
    }

    /**
     * Clears workThread only if it still points at this thread, since a later run on another pool
     * thread may have replaced it. Thread.interrupted then drops any pending interrupt flag, so
     * the pooled thread is not reused in an interrupted state.
     */
    private fun clearWorkThread() {
        synchronized(this) {
            if (workThread === Thread.currentThread()) {
                workThread = null
            }
        }
        Thread.interrupted()
    }

    private fun replace(s: String): String {
        val paties = s.split(File.separator)
        var fileName = ""
        if (paties.isNotEmpty()) {
            fileName = paties[paties.size - 1]
        }
        return skinDir + File.separator + fileName
    }

    private fun startDownload(
        logRecord: LogRecord,
        index: Int,
        resultUrlList: MutableList<String>,
        countDownLatch: CountDownLatch?
    ) {
        LogManager.getInstance().init(ApplicationController.getApplication())
        LogManager.getInstance().log(logRecord, object : DownloadManager.DownloadListener2 {
            override fun onTaskStart(record: LogRecord) {
                if (AppLog.isLoggable()) {
                    AppLog.debug(logTag, "下载开始:${System.currentTimeMillis()}")
                }
            }

            override fun onTaskSuccess(record: LogRecord) {
                val currentTimeMillis = System.currentTimeMillis()
                if (AppLog.isLoggable()) {
                    AppLog.debug(logTag, "下载成功 path:${record.tag}时间戳：$currentTimeMillis")
                }
                // The timestamp is stored under the target path so that the expiry sweep counts
                // from this download.
                prefs.edit().putLong(record.tag, currentTimeMillis).apply()
                synchronized(resultUrlList) { resultUrlList.add(minOf(index, resultUrlList.size), record.tag) }
                countDownLatch?.countDown()
            }

            override fun onProgress2(record: LogRecord, progress: Long, totalSx: Long) {
                if (AppLog.isLoggable()) {
                }
            }

            // Failure and cancel also count down without adding a path, so a failed image shortens
            // the result list instead of holding the wait for the full 60 seconds.
            override fun onTaskFailure(record: LogRecord) {
                if (AppLog.isLoggable()) {
                    AppLog.debug(logTag, "下载中断")
                }
                countDownLatch?.countDown()
            }

            override fun onTaskCancel(record: LogRecord) {
                if (AppLog.isLoggable()) {
                    AppLog.debug(logTag, "下载异常")
                }
                countDownLatch?.countDown()
            }

        })
    }

    private val prefsName: String = "sp_new_live_room_skin"

    /**
     * 30 days in milliseconds: 30 × 24 × 3600 × 1000 = 2,592,000,000.
     */
    private val expireMillis: Long = 2592000000

    /**
     * Entries whose value is not a Long are skipped. A stale entry is removed from the prefs only
     * when its file still exists, so entries whose files are already gone remain.
     */
    private fun removeDeprecatedFiles() {
        val spMap = prefs.all
        if (spMap != null) {
            if (AppLog.isLoggable()) {
                AppLog.debug(logTag, "removeDeprecatedFile spMap:$spMap")
            }
            spMap.mapKeys {
                val time = it.value as? Long
                if (time != null) {
                    // For example, a file last used 31 days ago is past 2,592,000,000 ms and gets
                    // deleted; one used 29 days ago stays.
                    if (System.currentTimeMillis() - time > expireMillis) {
                        try {
                            val file = File(it.key)
                            if (file.exists()) {
                                val deleteSuccess = file.delete()
                                //删除sp中缓存的key
                                prefs.edit().remove(it.key).apply()
                                if (AppLog.isLoggable()) {
                                    AppLog.debug(logTag, "delete file success:$deleteSuccess")
                                }
                            }
                        } catch (ex: Exception) {
                            if (AppLog.isLoggable()) {
                                AppLog.error(logTag, "delete file fail ex:$ex")
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Interrupting the waiting thread makes await throw InterruptedException, so that run skips
     * its callback but still prunes old files; with no run active this does nothing.
     */
    fun interruptWork() {
        try {
            synchronized(this) { workThread?.interrupt() }
        } catch (ex: Exception) {
            if (AppLog.isLoggable()) {
                AppLog.error(logTag, "interrupt workThread ex:$ex")
            }
        }
    }
}
