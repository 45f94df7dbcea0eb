/*
 * Persists a comma-joined list of class names that blocked during preloading, stored through
 * ClassLoadPrefs under "spBlockClassList", and merges it with a task's static blacklist.
 * getBlockClassList reads the stored string into an in-memory cache. saveBlockClasses and
 * addBlockClass append to that cache and write the whole string back, so they extend whatever the
 * last read left in memory.
 */
package com.zaltatro.dorvatia.preloader

import android.content.Context
import android.util.Log

/**
 * 本地持久化黑名单
 */
object BlackClassManager {
    private const val TAG = "ClassPreLoader"
    private var blackClassCache = ""
    // 读取黑名单
    fun getBlockClassList(context: Context, black: String): List<String> {
        // An empty task blacklist falls back to these three built-in entries; otherwise the
        // comma-separated string is split as it stands.
        val array = if (black.isEmpty()) {
            mutableListOf(
                "com.zaltatro.dorvatia.allinone.watch.gift.core.view.svga.core",
                "com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.core.LibGDXFragment",
                "com.zaltatro.dorvatia.allinone.watch.partyroom.delegate.starInfo"
            )
        } else {
            black.split(",")
        }
        blackClassCache = ClassLoadPrefs.get(context, "spBlockClassList", "") as? String ?: ""
        if (blackClassCache.isNotEmpty()) {
            // 加入黑名单
            val cacheArray = blackClassCache.split(",")
            val listArray = arrayListOf<String>()
            listArray.addAll(cacheArray)
            listArray.addAll(array)
            // Stored entries come first and duplicates are dropped: a cache of "b,c" with black
            // "a,b" gives [b, c, a].
            return listArray.distinct()
        }
        return array
    }
    /**
     * 检测到阻塞后保存黑名单类
     */
    fun saveBlockClasses(context: Context, blockClassList: List<String>) {
        var classesStr = blockClassList.toString()
        if (blockClassList.isNotEmpty()) {
            Log.e(TAG, "performLoadClassByGroup add blackList, blackList= $classesStr")
        }
        // List.toString gives "[A, B]", so the brackets are cut off to leave "A, B"; an empty
        // list's "[]" becomes an empty string.
        if (classesStr.length > 1) {
            classesStr = classesStr.substring(1, classesStr.length - 1)
        }
        if (blackClassCache.isNotEmpty()) {
            blackClassCache += ", $classesStr"
        } else {
            blackClassCache = classesStr
        }
        ClassLoadPrefs.put(context, "spBlockClassList", blackClassCache)
    }
    /**
     * 保存单个黑名单类
     */
    fun addBlockClass(context: Context, blockClassStr: String) {
        if (blockClassStr.isEmpty()) {
            return
        }
        Log.e(TAG, "performLoadClassByGroup add blackList, blockClass= $blockClassStr")
        if (blackClassCache.isNotEmpty()) {
            blackClassCache += ", $blockClassStr"
        } else {
            blackClassCache = blockClassStr
        }
        ClassLoadPrefs.put(context, "spBlockClassList", blackClassCache)
    }
}
