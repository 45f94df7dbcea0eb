/*
 * Lets bridge handlers reach the host activity and report results or errors per command.
 */
package com.zaltatro.dorvatia.allinone.common.web

import android.app.Activity

interface WebCallback {

    fun getActivity(): Activity

    fun sendResult(id: Int, url: String, result: String, failed: Boolean)

    fun  reportError(id: Int, url: String)

}
