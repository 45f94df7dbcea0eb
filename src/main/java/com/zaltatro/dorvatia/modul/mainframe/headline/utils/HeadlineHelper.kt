/*
 * Turns a headline jump parameter into a JSON string for one of two targets. One target opens a
 * mini app and is tagged with the main headline scene type; the other opens an H5 link. Both
 * helpers return an empty string for a null parameter and serialize through JsonUtils2.
 */
package com.zaltatro.dorvatia.modul.mainframe.headline.utils

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPEnterRoomActionEntity
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPEnterRoomActionParams
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPSceneType
import com.zaltatro.dorvatia.modul.mainframe.headline.entity.HeadlineEntity

object HeadlineHelper {

    @JvmStatic
    fun toMiniAppJson(param: HeadlineEntity.JumpParam?): String {
        val data = param ?: return ""

        return MPEnterRoomActionEntity().apply {
            action = "openMiniApp"
            params = MPEnterRoomActionParams().also {
                it.miniAppId = data.miniAppId
                it.miniAppMode = data.miniAppMode
            }
            sceneType = MPSceneType.MAIN_HEAD_LINE
        }.let { JsonUtils2.toJson(it) }
    }

    @JvmStatic
    fun toH5LinkJson(param: HeadlineEntity.JumpParam?): String {
        val data = param ?: return ""
        return H5GameLinkData().also {
            // A null link is stored as an empty string, so the object handed to toJson never has a
            // null link.
            it.link = data.link ?: ""
        }.let { JsonUtils2.toJson(it) }
    }

    /**
     * type and key are fixed on every instance; only link changes per call.
     */
    private class H5GameLinkData : BaseEntity {
        val type: Int = 2
        var link: String = ""
        val key: String = ""
    }
}
