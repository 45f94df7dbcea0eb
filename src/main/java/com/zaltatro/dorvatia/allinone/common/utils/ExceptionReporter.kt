/*
 * Prints a caught throwable, logs a marker line, and posts it to Bugly wrapped in an Exception
 * named exceptionName.
 */
package com.zaltatro.dorvatia.allinone.common.utils

import android.util.Log
import com.tencent.bugly.crashreport.CrashReport

/**
 * 打印并上报已捕获的异常
 */
fun reportException(tag: String, exceptionName: String, throwsThing: Throwable) {
    throwsThing.printStackTrace()
    Log.e(tag, "-------${exceptionName}-------")
    CrashReport.postCatchedException(Exception(exceptionName, throwsThing), Thread.currentThread())
}
