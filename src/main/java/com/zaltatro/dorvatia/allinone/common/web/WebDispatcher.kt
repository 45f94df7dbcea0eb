/*
 * Routes bridge commands by numeric id to handlers that are created lazily and cached one per id.
 * An id must appear in CommandCodes.thirdCodes and also map to a handler in createHandler. If
 * either check fails, or the JSON is null, the callback's reportError is called with the url or an
 * empty string.
 */
package com.zaltatro.dorvatia.allinone.common.web

import android.util.SparseArray
import com.zaltatro.dorvatia.allinone.browser.h5.CommandCodes
import com.zaltatro.dorvatia.allinone.common.web.business.ClipboardHandler
import com.zaltatro.dorvatia.allinone.common.web.business.OpenFullScreenVideoHandler
import com.zaltatro.dorvatia.allinone.common.web.business.VerifyPageHandler
import com.zaltatro.dorvatia.allinone.common.web.business.VibrateHandler
import org.json.JSONObject
import java.util.Arrays

class WebDispatcher(private val adapter: WebCallback) {

    private val handlers = SparseArray<BridgeHandler>()

     /**
      * The array is sorted in place once, when the companion initializes, because binarySearch
      * needs sorted input.
      */
     companion object IdValidator {
        init {
            Arrays.sort(CommandCodes.thirdCodes)
        }

        @JvmStatic
        fun isSupportedId(id: Int): Boolean {
            // For a missing id, binarySearch returns a negative insertion point, so any result
            // above -1 means the id is present.
            return Arrays.binarySearch(CommandCodes.thirdCodes, id) > -1
        }
    }

    fun dispatch(id: Int, url: String?, json: JSONObject?) {
        if (!isSupportedId(id) || json == null) {
            adapter.reportError(id, url ?: "")
            return
        }
        // A handler created once is reused for later calls with the same id until clearHandlers
        // runs.
        var handler: BridgeHandler? = handlers[id]
        if (handler == null) {
            handler = createHandler(id)
            if (handler != null) {
                handlers.put(id, handler)
            }
        }
        if (handler != null) {
            // The url is handed to the handler as its extra argument.
            handler.handle(id, json, url, adapter)
        }else {
            adapter.reportError(id, url ?: "")
        }
    }

    private fun createHandler(id: Int): BridgeHandler? {
       return when (id) {
            10143 -> OpenFullScreenVideoHandler()
            10166 -> VerifyPageHandler()
            10171 -> VibrateHandler()
            10295 -> ClipboardHandler()
            else -> null
        }

    }

    /**
     * @description 清除所有handler
     */
    fun clearHandlers() {
        // Each handler is reset before the map is emptied, so the next dispatch for an id creates
        // a fresh handler.
        val size = handlers.size()
        for (loop in 0 until size) {
            val handler: BridgeHandler? = handlers.valueAt(loop)
            handler?.reset()
        }
        handlers.clear()
    }
}
