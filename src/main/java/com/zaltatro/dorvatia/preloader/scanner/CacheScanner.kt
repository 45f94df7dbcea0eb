/*
 * First link of the scanner chain: reads the comma-separated class list cached for the task and
 * filters it with isPreloadTarget. It returns null when there is no cache text, so scanClasses
 * falls through to the next scanner.
 */
package com.zaltatro.dorvatia.preloader.scanner

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.zaltatro.dorvatia.preloader.ClassLoadPrefs
import com.zaltatro.dorvatia.preloader.PreLoadTask
import com.zaltatro.dorvatia.preloader.utils.FileUtils
import java.io.File

/**
 * 从缓存中获取类
 */
class CacheScanner : ClassScanner() {
    override fun scan(
        context: Context,
        version: String,
        classDirPath: String,
        preloadTask: PreLoadTask
    ): ArrayList<String>? {
        var classNameList: ArrayList<String>? = null
        resetCacheDir(classDirPath)
        val cachePath = buildCachePath(classDirPath, preloadTask)
        val cacheVersion = ClassLoadPrefs.get(context, "getVersionCode", "")
        Log.d("ClassPreLoader", "version=$version")
        // The cache is ignored only when a stored version exists and differs; an empty or missing
        // stored version still lets the file be read.
        val cachedIds = if (cacheVersion is String && cacheVersion.isNotEmpty() && !TextUtils.equals(cacheVersion.toString(), version)) {
            ""
        } else {
            FileUtils.readFile(cachePath)
        }

        if (cachedIds.isNotEmpty()) {
            classNameList = ArrayList()
            val idArray = cachedIds.split(",")
            if (idArray.isNotEmpty()) {
                Log.d("ClassPreLoader", "getAllClasses form sp size:" + idArray.size)
                for (idItem in idArray) {
                    // Example: with maxClassSize 2 and cache text a.X, b.Y, c.Z all matching, the
                    // loop returns [a.X, b.Y] once the size reaches 2.
                    if (classNameList.size >= preloadTask.maxClassSize) {
                        return classNameList
                    }
                    val className = idItem.trim()
                    if (isPreloadTarget(className, preloadTask)) {
                        classNameList.add(className)
                    }
                }
            } else {
                FileUtils.deleteFile(File(cachePath))
            }
        }

        return classNameList
    }

    /**
     * 删除 preCls 缓存目录
     */
    private fun resetCacheDir(classCacheDir: String) {
        // This is the plain preCls path, not the preCls_ file from buildCachePath, so the cache
        // read below is untouched.
        val classCacheDirName = classCacheDir + File.separator + "preCls"
        FileUtils.deleteFile(File(classCacheDirName))
    }
}
