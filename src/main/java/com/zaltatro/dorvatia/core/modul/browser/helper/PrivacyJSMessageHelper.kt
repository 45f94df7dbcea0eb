/*
 * Bridges JSON messages from page script in a WebView into the app's event bus. The constructor
 * registers an inner object whose callDorvatia method receives a string. parseMessage turns the
 * cmd, callback and jsonStr fields into an H5Command and hands it to dispatchCommand, which
 * filters by cmd and then by pageType. Only cmd 600 with pageType "1089" has an effect: it posts a
 * PrivacyEvent. Malformed input is printed and dropped without reaching any handler.
 */
package com.zaltatro.dorvatia.core.modul.browser.helper

import android.text.TextUtils
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.zaltatro.dorvatia.allinone.browser.h5.H5Command
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import java.io.Serializable
import org.json.JSONObject

class PrivacyJSMessageHelper {
    private var webView: WebView? = null

    constructor(webView: WebView?) {
        this.webView = webView
        // Script in pages loaded into this WebView reaches callDorvatia through the object named
        // external.
        webView?.addJavascriptInterface(JavaWebExternal(), "external")
    }

    inner class JavaWebExternal : Serializable {
        @JavascriptInterface
        fun callDorvatia(str: String?) {
            log("callDorvatia->$str")
            parseMessage(str)
        }
    }

    private fun parseMessage(content: String?) {
        if (TextUtils.isEmpty(content)) return
        try {
            val jSONObject = JSONObject(content)
            // getInt throws when cmd is missing or not numeric, and the outer catch then drops the
            // whole message. A missing callback becomes an empty string through optString.
            val cmd = jSONObject.getInt("cmd")
            val callbackName = jSONObject.optString("callback")
            val command = H5Command().apply {
                this.cmd = cmd
                this.callback = callbackName
            }
            // jsonStr may arrive either as a nested object or as a string holding JSON, and the
            // string form is parsed here. A failed inner parse leaves content null but still
            // dispatches the command.
            var optJSONObject: JSONObject? = jSONObject.optJSONObject("jsonStr")
            if (optJSONObject == null) {
                try {
                    if (!TextUtils.isEmpty(jSONObject.optString("jsonStr"))) {
                        optJSONObject = JSONObject(jSONObject.optString("jsonStr"))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            command.content = optJSONObject
            dispatchCommand(command)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun dispatchCommand(command: H5Command) {
        val cmd = command.cmd
        val content = command.content
        if (cmd == 600) {
            handlePageType(cmd, content)
        }
    }

    private fun handlePageType(cmd: Int, content: JSONObject?) {
        // A null content yields an empty pageType, which matches no branch, so nothing is posted.
        val optString = content?.optString("pageType") ?: ""
        when (optString) {
            "1089" -> {
                EventBus2.getInstance().post(PrivacyConfig.PrivacyEvent())
            }
        }
    }

    companion object {
        fun log(content: String?) {
        }
    }
}
