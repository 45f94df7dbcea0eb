/*
 * Connects an ErrorCallback to the CrashReport library. Caught and uncaught exceptions are posted
 * as caught reports, and the uncaught path also passes the thread. Both onMessage and setUserId
 * store the given id as the report user id.
 */
package com.zaltatro.dorvatia.common.base.livebase

import com.zaltatro.dorvatia.livebase.callback.ErrorCallback
import com.tencent.bugly.crashreport.CrashReport

object CrashReporter : ErrorCallback {

    /**
     * Sends the exception to CrashReport without a thread, for errors the app catches itself.
     */
    fun reportException(e: Throwable){
        CrashReport.postCatchedException(e)
    }

    override fun onUncaught(e: Throwable, thread: Thread) {
        CrashReport.postCatchedException(e, thread)
    }

    override fun onMessage(userId: String?) {
        CrashReport.setUserId(userId)
    }

    override fun setUserId(userId: String?) {
        // Reports are filed under this id from now on.
        CrashReport.setUserId(userId)
    }
}
