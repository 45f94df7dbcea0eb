package com.zaltatro.dorvatia.allinone.watch.gamereport.constant

import android.text.TextUtils
import com.zaltatro.dorvatia.allinone.common.socket.LiveRoomSocketDynamicInfoManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache

/**
 * @ClassName ReportParamUtils
 */
object ReportParamUtils {
    /**
     * 状态房间类型
     */
    @JvmStatic
    fun getRoomType(): Int {
        return when {
            LiveRoomInOneStaticCache.isSpecialRoom() -> 5
            LiveRoomInOneStaticCache.isTalentRoom() -> 3
            LiveRoomInOneStaticCache.isMobileLiveRoom() -> 2
            else -> {
                LiveRoomInOneStaticCache.getRoomId3()
                0
            }
        }
    }

    /**
     * websocket的sid
     */
    @JvmStatic
    fun getSocketSid() =
        if (!TextUtils.isEmpty(LiveRoomSocketDynamicInfoManager.getSocketSid()))
            LiveRoomSocketDynamicInfoManager.getSocketSid()
        else
            "0"
}
