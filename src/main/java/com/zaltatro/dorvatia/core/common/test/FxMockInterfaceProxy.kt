/*
 * Keeps one mock configuration, loaded from shared preferences the first time the object is used.
 * It can fill the URL white and black lists from a JSON file and hands the list for the active
 * mode to a listener, if one is held. Mode queries let callers choose between the lists. The
 * object also writes crash details as text to a fixed file in the cache directory.
 */
package com.zaltatro.dorvatia.core.common.test

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.base.CrashLogUploader
import com.zaltatro.dorvatia.allinone.common.utils.CacheDirUtils
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils
import com.zaltatro.dorvatia.allinone.common.utils.ui.FileUtils
import com.zaltatro.dorvatia.livebase.LiveBaseManager
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.FileInputStream
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel
import java.nio.charset.Charset
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList

object FxMockInterfaceProxy {

    private val config = FxMockInterfaceConfig()
    private var listener: ListUpdateListener? = null

    /**
     * The allowed values of config.mode. Source retention means the annotation is dropped at
     * compile time.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class Mode {
        companion object {
            const val NONE = 0
            const val WHITE_LIST = 1
            const val BLACK_LIST = 2
        }
    }

    init {
        loadConfig()
    }

    fun loadConfig() {
        // With no application available, the defaults from FxMockInterfaceConfig are kept.
        val app = LiveBaseManager.getInstance().application ?: return
        val mode = SpUtils.get(app, "key_key_mock_mode", 0)
        // A stored value other than 1 or 2 is treated as NONE.
        config.mode = if (mode == Mode.WHITE_LIST || mode == Mode.BLACK_LIST) mode else Mode.NONE

        val host = SpUtils.get(app, "sp_key_mock_host", config.host) as String
        // setMockHost writes the host back to preferences as well, so each load stores the value
        // again.
        setMockHost(host)

        config.samplingRate = SpUtils.get(app, "sp_key_mock_sample", config.samplingRate) as Int
        config.loadFile = SpUtils.get(app, "sp_key_mock_load_file", false) as Boolean

        // The saved file path is read, and the lists are loaded, only when the load-file flag is
        // set.
        if (config.loadFile) {
            config.filePath = (SpUtils.get(app, "sp_key_mock_load_file_path", "")) as String
            loadConfigFile(app, config.filePath)
        }
    }

    fun isBlackListMode() = config.mode == Mode.BLACK_LIST

    fun isWhiteListMode() = config.mode == Mode.WHITE_LIST

    fun setMockHost(host: String) {
        config.host = host
        SpUtils.put(LiveBaseManager.getInstance().application, "sp_key_mock_host", host)
    }

    /**
     * Returns true only when the file parsed as a JSON object. A missing "white_list" or
     * "black_list" array leaves that list unchanged.
     */
    fun loadConfigFile(context: Context, filePath: String?): Boolean {
        if (filePath != null) {
            val json = readJsonFile(context, filePath)
            if (json != null) {
                updateLists(json.optJSONArray("white_list"), json.optJSONArray("black_list"))
                return true
            }
        }
        return false
    }

    /**
     * Only the list for the current mode is sent, and in NONE mode no one is notified. The
     * listener receives the config's own list object.
     */
    fun updateLists(whiteList: JSONArray?, blackList: JSONArray?) {
        updateList(whiteList, config.whiteList)
        updateList(blackList, config.blackList)
        if (isWhiteListMode()) {
            listener?.onListUpdated(config.whiteList)
        } else if (isBlackListMode()) {
            listener?.onListUpdated(config.blackList)
        }
    }

    /**
     * A null array keeps the old contents. Otherwise the list is replaced, and duplicates are
     * dropped, so ["a","b","a"] becomes [a, b].
     */
    private fun updateList(data: JSONArray?, list: CopyOnWriteArrayList<String>) {
        if (data != null) {
            list.clear()
            val len = data.length()
            for (i in 0..<len) {
                val url = data.optString(i)
                if (!list.contains(url)) {
                    list.add(url)
                }
            }
        }
    }

    /**
     * Only existing paths ending in ".json" are read. The whole file is memory-mapped and decoded
     * with the platform default charset. Empty or unparsable content returns null, and the stream
     * is closed in every case.
     */
    private fun readJsonFile(context: Context?, path: String?): JSONObject? {
        if (path != null && path.endsWith(".json")) {
            val file = File(path)
            if (!file.exists()) return null

            var json: JSONObject? = null
            var stream: FileInputStream? = null
            try {
                stream = FileInputStream(file)
                val channel: FileChannel = stream.getChannel()
                val buff: MappedByteBuffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size())
                val jsonStr = Charset.defaultCharset().decode(buff).toString()
                if (!TextUtils.isEmpty(jsonStr)) {
                    try {
                        json = JSONObject(jsonStr)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            } catch (e: Exception) {
                Log.d("FxMockInterfaceProxy", "文件解析失败")
            } finally {
                try {
                    stream?.close()
                } catch (e: Exception) {
                }
            }
            return json
        }
        return null
    }

    /**
     * Marks a crash as pending, then saves six "key:value" lines (both time forms, type, error
     * type, message and stack). Any exception is ignored.
     */
    fun reportCrash(crashType: Int, errorType: String, errorMessage: String, errorStack: String) {
        try {
            CrashLogUploader.markCrashPending()

            var crash = StringBuilder("")
            crash.append("timeStamp:" + System.currentTimeMillis() + "\n")
                .append("time:" + Date(System.currentTimeMillis()).toString() + "\n")
                .append("crashType:" + crashType + "\n")
                .append("errorType:" + errorType + "\n")
                .append("errorMessage:" + errorMessage + "\n")
                .append("errorStack:" + errorStack + "\n")
            saveCrashLog(crash.toString())
        } catch (e: Exception) {
        }
    }

    private fun saveCrashLog(log: String) {
        FileUtils.prepareFile(fileName)
        FileUtils.writeBytes(fileName, log.toByteArray())
        AppLog.debug("mock_crash", "carsh : " + fileName.toString())
    }

    /**
     * Built on first use from the application's cache directory and kept for the life of the
     * object.
     */
    val fileName: String by lazy {
        CacheDirUtils.getCacheDir(LiveBaseManager.getInstance().application).absolutePath + "/dorvatia/crash.txt"
    }

    interface ListUpdateListener {
        fun onListUpdated(interfaceList: MutableList<String>)
    }
}
