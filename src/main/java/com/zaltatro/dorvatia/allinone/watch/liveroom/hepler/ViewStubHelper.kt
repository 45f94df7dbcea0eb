package com.zaltatro.dorvatia.allinone.watch.liveroom.hepler

import android.view.View
import android.view.ViewStub
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import kotlin.jvm.JvmStatic

object ViewStubHelper {
    @JvmStatic
    fun <T : View> findViewOrInflate(parent: View?, stubId: Int, viewId: Int): T? {
        var result: View? = null
        if (parent != null) {
            val stub = parent.findViewById<View>(stubId)
            if (stub is ViewStub) {
                val inflateTime = System.currentTimeMillis()
                result = stub.inflate()
                if (AppLog.isLoggable()) {
                    val delta = System.currentTimeMillis() - inflateTime
                    AppLog.error("ViewStubHelper", "stubName=${stub.resources.getResourceEntryName(stubId)}, inflate spent =${delta}")
                }
                result = result?.findViewById(viewId)
            } else {
                result = parent.findViewById(viewId)
            }
        }
        return result as T?
    }
}
