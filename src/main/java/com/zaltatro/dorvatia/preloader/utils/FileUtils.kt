/*
 * Reads and writes whole text files and resolves a per-app "preload" directory. readFile and
 * writeFile never throw: failures are logged or printed and reported as an empty string or false.
 * getPreloadDir calls getPreloadFile, which prefers the app-specific external files directory and
 * falls back to internal storage when that directory is null, or when external storage is
 * unmounted and removable. isStorageRemovable feeds that choice.
 */
package com.zaltatro.dorvatia.preloader.utils

import android.content.Context
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.FileReader
import java.io.OutputStreamWriter

object FileUtils {

    /**
     * Returns an empty string when the path is null or empty, the file is missing, or reading
     * fails. Lines are re-joined with "\n" after every line, so "\r\n" endings become "\n". A
     * trailing newline is always present: a file holding "a" with no newline comes back as "a\n".
     */
    fun readFile(path: String?): String {
        if (!TextUtils.isEmpty(path)) {
            val file = File(path)
            if (file.exists()) {
                var bufReder: BufferedReader? = null
                try {
                    bufReder = BufferedReader(FileReader(file))
                    val buffer = StringBuffer("")
                    var line = bufReder.readLine()
                    while (line != null) {
                        buffer.append(line)
                        buffer.append("\n")
                        line = bufReder.readLine()
                    }
                    val ret = buffer.toString()
                    return ret
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    if (bufReder != null) {
                        try {
                            bufReder.close()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
        return ""
    }

    /**
     * Returns true only after the content has been written and the writer closed. Any exception,
     * such as a null path reaching File(path), is logged and turned into false.
     */
    fun writeFile(content: String?, path: String?): Boolean {
        try {
            val f = File(path)
            // Missing parent directories are created before createNewFile, which would otherwise
            // fail for a path in a directory that does not exist yet.
            if (!f.exists()) {
                val p = f.parentFile
                if (!p.exists()) {
                    p.mkdirs() //不存在，就创建这个路径
                }
                f.createNewFile()
            }

            // FileOutputStream opens without append, so an existing file is truncated and fully
            // replaced. The text is encoded as UTF-8 whatever the platform default is.
            val writer = BufferedWriter(OutputStreamWriter(FileOutputStream(path), "utf-8"))
            // use closes the writer, and closing flushes the buffer; without it the bytes could
            // stay in memory and never reach the file.
            writer.use { it.write(content) }
            return true
        } catch (e: Exception) {
            Log.d("FileUtils", "write error:" + Log.getStackTraceString(e))
            e.printStackTrace()
        }
        return false
    }

    /**
     * A null file counts as not deleted and returns false instead of throwing.
     */
    fun deleteFile(file: File?): Boolean {
        return file?.delete() ?: false
    }

    /**
     * Returns the absolute path whether or not mkdirs succeeded, so callers may get a directory
     * that does not exist.
     */
    fun getPreloadDir(context: Context): String {
        val file = getPreloadFile(context, "preload")
        try {
            if (!file.exists()) {
                file.mkdirs()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("ClassPreLoader", Unit.toString())
        }
        return file.absolutePath
    }

    private fun getPreloadFile(context: Context, file: String): File {
        try {
            var cacheDir = context.getExternalFilesDir(null)
            // Internal filesDir is chosen when the external files directory is unavailable (null),
            // or when external storage is not mounted and is removable. Unmounted non-removable
            // storage keeps the external path.
            if ((Environment.MEDIA_MOUNTED != Environment.getExternalStorageState() && isStorageRemovable()) || cacheDir == null) {
                cacheDir = context.filesDir
            }
            return File(cacheDir.absolutePath + File.separator + file)
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("ClassPreLoader", Unit.toString())
        }
        // Reached only when the lookup above threw, and then always resolves under internal
        // storage.
        return File(context.filesDir, file)
    }

    private fun isStorageRemovable(): Boolean {
        // Below GINGERBREAD the storage is assumed removable, so on those versions an unmounted
        // state always selects internal storage.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            Environment.isExternalStorageRemovable()
        } else true
    }
}
