package com.zaltatro.dorvatia.allinone.base.famp

import android.os.Bundle
import com.zaltatro.dorvatia.allinone.base.famp.core.context.MPInfo
import com.zaltatro.dorvatia.allinone.base.famp.sdk.api.MPCallback
import com.zaltatro.dorvatia.allinone.base.famp.ui.entity.MPLaunchEntity
import com.zaltatro.dorvatia.allinone.base.famp.ui.entity.MPSimpleEntity
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.watch.miniprogram.asset.MPAssetLoader
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPSceneType
import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.event.InviteCloseEvent
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.router.FARouterManager

/**
 * The entry of the mini-program runtime for the pages that open a program by its app id: an open
 * invitation closes, and the program (release mode) is obtained, its info and package loaded and
 * its page opened full screen (FAMPActivity with MiniProgramFragment).
 */
class FampSdk private constructor() {

    /** Opens the program appId from the scene numbered scene (MPSceneType.scene); an empty id is ignored. */
    fun openMiniProgram(appId: String?, scene: Int) {
        if (appId.isNullOrEmpty()) {
            return
        }
        val sceneType = MPSceneType.values().firstOrNull { it.scene == scene } ?: MPSceneType.UNDEFINE
        val event = InviteCloseEvent(appId, MODE_RELEASE, sceneType)
        EventBus2.getDefault().post(event)
        // In a live room the room opened it on the event.
        if (!event.opened) {
            open(appId, sceneType)
        }
    }

    /** Opens the program appId full screen, as started from sceneType (null: undefined). */
    fun open(appId: String?, sceneType: MPSceneType?) {
        if (appId.isNullOrEmpty()) {
            return
        }
        val app = FampManager.getInstance().obtainApp(appId) ?: return
        app.context.sceneType = (sceneType ?: MPSceneType.UNDEFINE).scene
        MPAssetLoader.loadAsset(appId, false, object : MPCallback<MPInfo> {
            override fun onSuccess(data: MPInfo?) {
                app.context.mpInfo = data
                val card = MPSimpleEntity()
                card.appId = appId
                card.appName = data?.mpName
                val launch = MPLaunchEntity()
                launch.targetAppId = appId
                launch.mpList.add(card)
                val bundle = Bundle()
                bundle.putParcelable("mp_launch_argument", launch)
                FARouterManager.getInstance().startActivity(DorvatiaRouter.getApplication(), PAGE_MINI_PROGRAM, bundle)
            }

            // A program that is not found or can't be loaded has no page to open.
            override fun onFail(code: Int, message: String?) {
            }
        })
    }

    companion object {
        private const val MODE_RELEASE = 1

        /** FAMPActivity's page id. */
        private const val PAGE_MINI_PROGRAM = 641366784

        private val instance = FampSdk()

        @JvmStatic
        fun getInstance(): FampSdk = instance
    }
}
