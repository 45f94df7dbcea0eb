/*
 * Answers a web page's bridge request for clipboard text. When a callback name is given and the
 * FAConstant flag allows it, the text is read through ClipboardUtil using the top activity. It is
 * sent back as {"data": content} under the same request type. On Android Q and later the read is
 * posted to the activity's decor view instead of running at once, so it runs on a later pass of
 * that view's message queue.
 */
package com.zaltatro.dorvatia.allinone.common.web.business

import android.os.Build
import android.view.View
import android.view.Window
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.utils.ClipboardUtil
import com.zaltatro.dorvatia.allinone.common.web.BridgeHandler
import com.zaltatro.dorvatia.allinone.common.web.WebCallback
import org.json.JSONObject

class ClipboardHandler : BridgeHandler() {
    override fun handle(type: Int, jsonObject: JSONObject, callBack: String?, adapter: WebCallback) {
        // Without a callback name there is nowhere to deliver the text, so the request is dropped
        // without a reply.
        if (callBack == null) {
            return
        }
        if (FAConstant.isH5GetClipboardTextEnabled()) {
            val context = DorvatiaRouter.getTopActivity()
            // With no top activity, or with the flag off, no reply is sent at all.
            if (context != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val window: Window? = context.getWindow()
                    val decor: View? = window?.decorView
                    // If the window or decor view is null, the ?. chain skips the post and no
                    // result is ever sent.
                    decor?.post(object : Runnable {
                        override fun run() {
                            ClipboardUtil.readClipboard(context, object : ClipboardUtil.ClipCallback {
                                override fun onResult(content: String?) {
                                    sendClipboardResult(content, type, callBack, adapter)
                                }
                            })
                        }
                    })
                } else {
                    ClipboardUtil.readClipboard(context, object : ClipboardUtil.ClipCallback {
                        override fun onResult(content: String?) {
                            sendClipboardResult(content, type, callBack, adapter)
                        }
                    })
                }
            }
        }
    }

    private fun sendClipboardResult(content: String?, type: Int, callBack: String?, jsAdapter: WebCallback) {
        val res: JSONObject = JSONObject()
        // org.json removes the key when put is given null, so a null clipboard read reaches the
        // page as "{}".
        res.put("data", content)
        // callBack cannot be null here because handle returns early otherwise; the "" fallback
        // only satisfies the nullable parameter.
        jsAdapter.sendResult(type, res.toString(), callBack ?: "", false)
    }
}
