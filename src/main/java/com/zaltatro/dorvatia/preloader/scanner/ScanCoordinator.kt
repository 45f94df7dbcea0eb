/*
 * Builds the list of classes to preload by running a CacheScanner chained to a DexScanner, keyed
 * by a version string made from the code and git versions, with BlackClassManager's block list as
 * the blacklist.
 */
package com.zaltatro.dorvatia.preloader.scanner

import android.content.Context
import com.zaltatro.dorvatia.preloader.BlackClassManager
import com.zaltatro.dorvatia.preloader.PreLoadTask
import com.zaltatro.dorvatia.preloader.utils.FileUtils

/**
 * 待加载类扫描器
 */
class ScanCoordinator(
    private val context: Context,
    private val preloadTask: PreLoadTask,
    private val classCacheDir: String?,
    codeVersion: String,
    gitVersion: String
) {

    /**
     * Example: codeVersion 12 and gitVersion abc give 12_abc, the value compared with the version
     * stored beside the cache.
     */
    private val versionKey: String = "${codeVersion}_$gitVersion"

    private val scanner: ClassScanner = CacheScanner().apply {
        // chain scanner
        setNextScanner(DexScanner())
    }

    /**
     * 获取预加载类列表
     * 1、从缓存中先获取预加载类列表，如果没有获取到，再从Dex文件中获取类列表，并保存到缓存中
     * 2、如果缓存的版本与当前版本（codeVersion_gitVersion）不一致，则忽略缓存，重新从Dex文件中获取类列表
     * 3、所有列表类都必须要满足在白名单+不包含在黑名单的规则
     */
    fun findClasses(): ArrayList<String>? {
        // classCacheDir 为空时，使用默认的预加载目录保存缓存的类名
        val classDirPath = if (classCacheDir.isNullOrEmpty()) {
            FileUtils.getPreloadDir(context)
        } else {
            classCacheDir
        }
        // With no usable directory no scan runs and the caller gets null.
        return if (classDirPath != null) {
            scanner.scanClasses(context, versionKey, classDirPath, preloadTask, BlackClassManager.getBlockClassList(context, preloadTask.blackClasses))
        } else {
            null
        }
    }
}
