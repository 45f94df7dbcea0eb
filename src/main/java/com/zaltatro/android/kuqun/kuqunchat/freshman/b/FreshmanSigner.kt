/*
 * Adds the current room's team id, group id and a fixed roomType value to a url through
 * GameUrlBuilder; a null url gives an empty string.
 */
package com.zaltatro.android.kuqun.kuqunchat.freshman.b

import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.yusheng.pr.util.GameUrlBuilder
import java.util.TreeMap

/**
 * 给链接拼上房间、群组参数
 */
object FreshmanSigner {

    fun sign(url: String?): String {
        if (url == null) {
            return ""
        }
        // A TreeMap iterates keys in sorted order: fxRoomId, groupId, roomType. Note that fxRoomId
        // takes the manager's teamId.
        val params = TreeMap<String, Any>()
        with(GroupStatusManager.getInstance()) {
            params["fxRoomId"] = teamId
        }
        with(GroupStatusManager.getInstance()) {
            params["groupId"] = groupId
        }
        params["roomType"] = "yusheng"
        return GameUrlBuilder.buildUrl(url, params)
    }
}
