/*
 * Returns a new map with the current user id under "aid" and the getRoomId3 room id under "rid",
 * read from the static cache on each call.
 */
package com.zaltatro.dorvatia.allinone.watch.jademaster.params

import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache

object CommonParams {

    fun buildParams(): HashMap<String, String> {
        val hashMap = HashMap<String, String>()
        hashMap["aid"] = LiveRoomInOneStaticCache.getUserId().toString() + ""
        hashMap["rid"] = LiveRoomInOneStaticCache.getRoomId3().toString() + ""
        return hashMap
    }
}
