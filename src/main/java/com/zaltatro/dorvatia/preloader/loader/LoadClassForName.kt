/*
 * Loads each class with the one-argument Class.forName, which resolves it through the caller's
 * class loader and runs its static initializers, and hands any failure to reportError so the base
 * task moves on.
 */
package com.zaltatro.dorvatia.preloader.loader

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.zaltatro.dorvatia.preloader.ClassPreLoader
import java.util.concurrent.CountDownLatch

/**
 * 使用Class.forName加载类
 */
class LoadClassForName(
    countDownLatch: CountDownLatch,
    startTime: Long,
    index: Int,
    classNames: List<String>?,
    context: Context,
    listener: ClassPreLoader.PreLoadListener?
) : LoadClassTask(countDownLatch, startTime, index, classNames, context, listener) {

    override fun loadClass(className: String) {
        try {
            if (TextUtils.isEmpty(className)) {
                Log.e("ClassPreLoader", "performLoadClass: className is empty")
                return
            }
            Class.forName(className)
        }catch (e: Exception) {
            reportError("LoadClassForNameRunnable", e)
        } catch (error: Error) {
            reportError("LoadClassForNameRunnable", error)
        }
    }
}
