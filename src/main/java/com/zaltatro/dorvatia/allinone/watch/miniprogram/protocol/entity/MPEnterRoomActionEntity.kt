package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * The action a live room runs once entered, carried as JSON in the room intent: action
 * "openMiniApp" opens the mini program named in params, for the given scene.
 */
class MPEnterRoomActionEntity : BaseEntity {
    var action: String? = null
    var sceneType: MPSceneType? = null
    var params: MPEnterRoomActionParams = MPEnterRoomActionParams()
}
