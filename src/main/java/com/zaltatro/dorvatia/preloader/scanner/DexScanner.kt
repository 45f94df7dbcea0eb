/*
 * Last link of the scanner chain: enumerates class names in the app's APK via DexFile, keeps those
 * accepted by isPreloadTarget up to maxClassSize, and saves them as a comma-joined cache file with
 * the version key that CacheScanner checks next time.
 */
package com.zaltatro.dorvatia.preloader.scanner

import android.content.Context
import android.util.Log
import com.zaltatro.dorvatia.preloader.ClassLoadPrefs
import com.zaltatro.dorvatia.preloader.PreLoadTask
import com.zaltatro.dorvatia.preloader.utils.FileUtils
import dalvik.system.DexFile
import java.io.File
import java.io.IOException

/**
 * 从dex文件扫描类
 */
class DexScanner : ClassScanner() {

    override fun scan(
        context: Context,
        version: String,
        classDirPath: String,
        preloadTask: PreLoadTask
    ): ArrayList<String> {
        Log.d("ClassPreLoader", "getAllClasses form scan")
        val classNameList = ArrayList<String>()
        try {
            val packageCodePath = context.packageCodePath
            val df = DexFile(packageCodePath)
            try {
                val dexEntries = df.entries()
                // The size check stops the enumeration once maxClassSize names are kept, so later
                // entries are never read.
                while (dexEntries.hasMoreElements() && classNameList.size < preloadTask.maxClassSize) {
                    val className = dexEntries.nextElement().trim()
                    if (isPreloadTarget(className, preloadTask))
                        classNameList.add(className)
                }
            } finally {
                df.close()
            }

            // 缓存
            val sbString = StringBuilder()
            // Example: [a.X, b.Y] becomes a.X,b.Y, the format CacheScanner splits on commas.
            var isFirst = true
            for (classItem in classNameList) {
                if (!isFirst) {
                    sbString.append(",")
                }
                isFirst = false
                sbString.append(classItem)
            }

            val saveStr = sbString.toString()
            // An empty list writes nothing, leaving any older cache file and stored version as
            // they were.
            if (saveStr.isNotEmpty()) {
                val cachePath = buildCachePath(classDirPath, preloadTask)
                FileUtils.deleteFile(File(cachePath))
                FileUtils.writeFile(saveStr, cachePath)
                ClassLoadPrefs.put(context, "getVersionCode", version)
                Log.d("ClassPreLoader", "getAllClasses save to sp size:" + classNameList.size)
            }
        } catch (ioe: IOException) {
            // The names collected before an IOException are still returned, possibly none.
            ioe.printStackTrace()
        }
        return classNameList
    }

}
