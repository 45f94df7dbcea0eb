package com.zaltatro.dorvatia.allinone.base.famp

import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPSceneType
import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.event.InviteCloseEvent

/**
 * The entry of the mini-program runtime for the pages that open a program by its app id: the
 * room's mini program host hears the open event and starts it (release mode).
 */
class FampSdk private constructor() {

    /** Opens the program appId from the scene numbered scene (MPSceneType.scene); an empty id is ignored. */
    fun openMiniProgram(appId: String?, scene: Int) {
        if (appId.isNullOrEmpty()) {
            return
        }
        val sceneType = MPSceneType.values().firstOrNull { it.scene == scene } ?: MPSceneType.UNDEFINE
        EventBus2.getDefault().post(InviteCloseEvent(appId, MODE_RELEASE, sceneType))
    }

    companion object {
        private const val MODE_RELEASE = 1

        private val instance = FampSdk()

        @JvmStatic
        fun getInstance(): FampSdk = instance
    }
}
