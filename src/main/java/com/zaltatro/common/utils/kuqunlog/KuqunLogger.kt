/*
 * Filters log messages by key and forwards those that pass to Sentry as records tagged D, I, W or
 * E. A message is recorded only when the logger is active, log checking is enabled, init has run,
 * and the key contains one of the whitelist substrings. init fills that whitelist from a fixed
 * pipe-separated list, and only if logging was enabled when this object was first loaded. Any
 * throwable caught in log, isEnabled or init sets active to false, after which nothing more is
 * recorded. Until init is called, every message is dropped.
 */
package com.zaltatro.common.utils.kuqunlog

import android.text.TextUtils
import android.util.Log
import com.zaltatro.common.utils.KgLog
import com.zaltatro.dorvatia.allinone.base.log.sentry.Sentry
import com.zaltatro.dorvatia.allinone.common.utils.kugou.ErrorLogger
import java.util.ArrayList
import java.util.Collections

object KuqunLogger {
    private val debugEnabled = false
    private var tag = "KuqunLogUtil"
    private var initialized = false
    private val defaultEnabled = KgLog.isLogEnabled()
    private var checkEnabled = KgLog.isLogEnabled()
    private var active = true

    /**
     * Substrings matched against each key; while this list is empty, log records nothing.
     */
    private val whitelistKeys: MutableList<String> = Collections.synchronizedList(mutableListOf<String>())

    @JvmStatic
    fun debug(key: String?, message: Any?) {
        // The message is turned into text only inside this block, after filtering; a null message
        // becomes "null".
        log(key, message) {
            Sentry.instance().record("D", key, message.toString())
        }
    }

    @JvmStatic
    fun info(key: String?, message: Any?) {
        log(key, message) {
            Sentry.instance().record("I", key, message.toString())
        }
    }

    @JvmStatic
    fun warn(key: String?, message: Any?) {
        log(key, message) {
            Sentry.instance().record("W", key, message.toString())
        }
    }

    @JvmStatic
    fun error(key: String?, message: Any?) {
        log(key, message) {
            Sentry.instance().record("E", key, message.toString())
        }
    }

    private fun log(key: String?, message: Any?, action: () -> Unit) {
        // 总开关
        if (!active || !checkEnabled) {
            return
        }

        if (!initialized) {
            return
        }

        try {
            if (key == null) {
                return
            }

            // 白名单开关
            if (whitelistKeys.isNotEmpty()) {
                val iterator = whitelistKeys.iterator()
                while (iterator.hasNext()) {
                    val next = iterator.next()
                    if (key.contains(next)) {
                        if (debugEnabled) {
                            Log.v(tag, "[$key]$message");
                        }
                        action()
                        // Returning on the first match records the message once even when several
                        // entries match.
                        return
                    }
                }
            }
        } catch (e: Throwable) {
            KgLog.logThrowable(tag, e)
            // This also catches failures thrown by the Sentry action, and it turns the logger off
            // for every later call.
            active = false
        }
    }


    @JvmStatic
    fun isEnabled(): Boolean {
        if (!active || !initialized) {
            return false
        }

        try {
            if (!checkEnabled) {
                return false
            }

            // isEnabled ignores the whitelist and reports true only when active, initialized and
            // both enable flags hold.
            if (!defaultEnabled) {
                return false
            }
        } catch (e: Throwable) {
            KgLog.logThrowable(tag, e)
            active = false
            return false
        }

        return true
    }

    /**
     * 初始化
     */
    @JvmStatic
    fun init() {
        if (!active) {
            return
        }

        try {
            // Repeat calls return here, so the whitelist is loaded at most once.
            if (initialized) {
                return
            }

            // When logging was off at load time, init still marks the logger initialized, but with
            // an empty whitelist, so log drops everything.
            if (defaultEnabled) {
                loadWhitelist("kuqunfxsocket|zegostart|kuqunchorus");
            }

            // 最后, 初始化
            initialized = true
        } catch (e: Throwable) {
            KgLog.logThrowable(tag, e)
            active = false
        }
    }

    private fun loadWhitelist(remoteWhitelist: String?) {

        if (TextUtils.isEmpty(remoteWhitelist)) {
            return
        }

        // Kotlin splits on the literal "|" character here, not on a regex; "a||b" gives "a", ""
        // and "b", and the empty piece is skipped below.
        val whitelists = remoteWhitelist!!.split("|")

        val whitelist: MutableList<String> = ArrayList()
        whitelists.forEach {
            if (!TextUtils.isEmpty(it)) {
                whitelist.add(it)
            }
        }

        whitelist.forEach {
            // Entries already present are skipped, so repeated loads add no duplicates.
            if (!whitelistKeys.contains(it)) {
                whitelistKeys.add(it)
            }
        }

        // Prints the merged whitelist through ErrorLogger when it is enabled, otherwise to logcat
        // only when debugEnabled is set.
        if (ErrorLogger.isEnabled()) {
            ErrorLogger.log(tag,"本地debug配置：${whitelistKeys}")
        } else if (debugEnabled) {
            Log.d(tag,"本地debug配置：${whitelistKeys}")
        }
    }
}
