/*
 * Base of a chain of class scanners: scanClasses merges the given blacklist into this scanner,
 * runs its own scan, and passes the same arguments to the next scanner only when the result is
 * null or empty. Subclasses share buildCachePath for one cache file per task and isPreloadTarget
 * to filter names.
 */
package com.zaltatro.dorvatia.preloader.scanner

import android.content.Context
import android.text.TextUtils
import com.zaltatro.dorvatia.preloader.PreLoadTask
import java.io.File

abstract class ClassScanner {
    private var blackList: ArrayList<String> = ArrayList()
    private var nextScanner: ClassScanner? = null

    abstract fun scan(
        context: Context,
        version: String,
        classDirPath: String,
        preloadTask: PreLoadTask
    ): ArrayList<String>?

    fun setNextScanner(scanner: ClassScanner): ClassScanner {
        // Returns the scanner just attached, not this one, so a longer chain is built by calling
        // setNextScanner on each result in turn.
        this.nextScanner = scanner
        return scanner
    }

    fun scanClasses(
        context: Context,
        version: String,
        classDirPath: String,
        preloadTask: PreLoadTask,
        blackList: List<String>
    ): ArrayList<String>? {

        this.blackList.addAll(blackList)

        var classNames = scan(context, version, classDirPath, preloadTask)

        if (!classNames.isNullOrEmpty()) {
            return classNames
        }

        return nextScanner?.scanClasses(context, version, classDirPath, preloadTask, blackList)
    }

    fun buildCachePath(classDirPath: String, preloadTask: PreLoadTask): String {
        // Example: classDirPath /data/p and taskName boot give /data/p/preCls_boot.
        return classDirPath + File.separator + "preCls_" + preloadTask.taskName
    }

    /**
     * 黑名单列表返回 true,其他返回 false
     */
    protected fun isBlacklisted(className: String): Boolean {
        // Any name with $, such as com.a.Foo$1, counts as blacklisted, dropping every nested and
        // anonymous class.
        if (className.contains("$")) {
            return true
        }

        for (blackString in blackList) {
            if (TextUtils.isEmpty(blackString)) {
                return false
            }
            val newFlag = blackString.trim()
            if (!TextUtils.isEmpty(newFlag) && className.contains(newFlag)) {
                return true
            }
        }
        return false
    }

    fun isPreloadTarget(className: String, preloadTask: PreLoadTask): Boolean {
        if (!isBlacklisted(className)) {
            for (item in preloadTask.packageArray) {
                if (className.contains(item)) {
                    return true
                }
            }
        }
        return false
    }
}
