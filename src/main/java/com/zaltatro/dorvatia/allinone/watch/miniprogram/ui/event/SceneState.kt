package com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.event

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPSceneType

class SceneState : BaseMarker {
    private var appId : String = ""
    private var sceneType : MPSceneType = MPSceneType.UNDEFINE
    fun getAppId() : String {
        return appId
    }
    fun setAppId(appId: String) {
        this.appId = appId
    }
    fun getSceneType() : MPSceneType {
        return sceneType
    }
    fun setSceneType(sceneType: MPSceneType) {
        this.sceneType = sceneType
    }
}
