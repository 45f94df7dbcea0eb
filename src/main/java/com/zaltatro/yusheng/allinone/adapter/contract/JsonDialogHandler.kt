/*
 * Handles JSON responses and errors, builds a dialog chosen by a Boolean flag, and shows text
 * messages.
 */
package com.zaltatro.yusheng.allinone.adapter.contract

import android.app.Dialog
import org.json.JSONObject

interface JsonDialogHandler {
    fun handleResponse(json: JSONObject)
    fun handleError(json: JSONObject)
    fun createDialog(type: Boolean): Dialog
    fun showMessage(text: String)
}
