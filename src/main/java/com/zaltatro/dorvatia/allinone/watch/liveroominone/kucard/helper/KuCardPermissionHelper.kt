package com.zaltatro.dorvatia.allinone.watch.liveroominone.kucard.helper

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucard.entity.KuCardUserSwitch

/**
 * Whether the viewer's ku card entrance may be asked for in the current room. The switches the
 * server gave are kept per room for the process.
 */
object KuCardPermissionHelper {
    private val switches = HashMap<Int, KuCardUserSwitch>()

    @JvmStatic
    fun saveSwitch(userSwitch: KuCardUserSwitch?) {
        if (userSwitch == null) {
            return
        }
        switches[userSwitch.roomId] = userSwitch
    }

    /** The room has a star and it is not the viewer's own room. */
    @JvmStatic
    fun isAvailable(): Boolean {
        val starKugouId = LiveRoomInOneStaticCache.getKugouId()
        return starKugouId > 0 && starKugouId != GlobalUser.getKugouId()
    }

    /** No switch is known for the room yet, or the one known is open. */
    @JvmStatic
    fun hasPermission(): Boolean {
        val saved = switches[LiveRoomInOneStaticCache.getRoomId()]
        return saved == null || saved.enable
    }
}
