/*
 * Base type for the objects that WebDispatcher caches per command id.
 */
package com.zaltatro.dorvatia.allinone.common.web

import org.json.JSONObject

abstract class BridgeHandler {

    abstract fun handle(id: Int, j: JSONObject, extra: String?, callback: WebCallback)

    open fun reset() {}

}
