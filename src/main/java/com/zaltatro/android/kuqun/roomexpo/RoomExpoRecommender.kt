/*
 * Records which rooms were shown on the recommend tab and clears that record. Both methods go
 * through the shared ExpoRecommendRoomManager instance, so additions pile up there until
 * clearExpoRecommendRooms empties its index entries. Adding needs a matching tab id, a positive
 * position and a page JSON that carries a non-empty page_id.
 */
package com.zaltatro.android.kuqun.roomexpo

import android.text.TextUtils
import com.zaltatro.common.utils.KgLog
import org.json.JSONObject

object RoomExpoRecommender {
    private var tabId = 2

    // Records an exposed room only when it comes from the recommend tab
    fun addExpoRecommendRoom(position: Int, pageJson: String?, targetTabId: String?) {
        // The match compares strings, so a targetTabId of "2" passes while "02" or " 2" does not.
        if (!TextUtils.isEmpty(targetTabId) && targetTabId == tabId.toString()) {
            try {
                // A position of 0 or less is dropped without a log, and page JSON that cannot be
                // parsed throws into the catch below.
                if (!TextUtils.isEmpty(pageJson) && position > 0) {
                    val pageId = JSONObject(pageJson).optString("page_id")
                    // optString does not throw when page_id is absent, so this check is what drops
                    // pages without that key.
                    if (!TextUtils.isEmpty(pageId)) {
                        val ySRecommendRoomExpoEntity = YSRecommendRoomExpoEntity(pageId, position.toString(), ExpoRecommendRoomManager.TYPE_INDEX)
                        ExpoRecommendRoomManager.getInstance().addExpoRecommendRoom(ySRecommendRoomExpoEntity)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            KgLog.logDebugWithTag("connect-page", "addExpoRecommendRoom不是指定tabId=$targetTabId")
        }
    }

    fun clearExpoRecommendRooms() {
        ExpoRecommendRoomManager.getInstance().clearIndexExpoRoom()
        if (KgLog.isDebug) {
            KgLog.logDebugWithTag("connect-page", "！！！！！！！清空了推荐tab的历史曝光房间")
        }
    }
}
