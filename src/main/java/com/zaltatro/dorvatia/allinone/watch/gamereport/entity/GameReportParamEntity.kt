package com.zaltatro.dorvatia.allinone.watch.gamereport.entity

import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.watch.gamereport.constant.DurType
import com.zaltatro.dorvatia.allinone.watch.gamereport.constant.ReportParamUtils
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.util.MD5Utils
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache

/**
 * @ClassName GameReportParamEntity
 * @Description 上报体内容
 */
class GameReportParamEntity : BaseEntity {
    constructor()

    // 业务标识
    var businessId: String = ""
    var heartbeatId: String = MD5Utils.generateSessionId(javaClass) // 唯一标识ID 区分唯一
    var actionType: Int = 0                        //行为类型
    var durType: DurType = DurType.undifne       //展示渠道类型    原生/小游戏/h5/小程序
    var order: Int = 1                   //时序号
    var kgOrder: Int = 1                //内部时序 先设为1
    var isUserKgOrder: Boolean = false          // 是否启用kgOrder， 先设为false
    var socsId: String = "0"                    // socket连接的id
    var sid: String = ""         //当前房间ID 的sid
    var kugouId: Long = 0                    //用户id
    var anchorId: Long = 0                    //当前房间主播的id
    var roomId: Int = 0                    //当前房间的真实ID
    var roomType: Int = 0                    //当前房间类型
    var std_plat: Int = 0                    //请求平台
    var version: Int = 0                     //版本

    var windowType: Int = 0                  //上报时所处窗口类型

    var streamId: String = ""
    var streamOrder: String? = ""

    var isCloseByNextGame: Boolean = false

    var dev_id: String = ""

    val valueKey: String
        get() = when (durType) {
            DurType.miniProgram -> {
                "$businessId"
            }
            else -> {
                "$businessId#$durType"
            }
        }

    fun copy(): GameReportParamEntity {
        val result = GameReportParamEntity()
        result.businessId = businessId
        result.streamId = streamId
        result.streamOrder = streamOrder
        result.actionType = actionType
        result.durType = durType
        result.windowType = windowType
        result.order = order

        result.roomId = roomId
        result.roomType = roomType
        result.sid = sid

        return result
    }

    companion object {
        /**
         * An entity with no room: what is reported when the room parameters cannot be fetched.
         */
        @JvmStatic
        fun createDefault(): GameReportParamEntity = GameReportParamEntity()

        @JvmStatic
        fun getReportParams(): GameReportParamEntity {
            return try {
                val result = GameReportParamEntity()
                result.socsId = ReportParamUtils.getSocketSid()
                result.sid = LiveRoomInOneStaticCache.getSessionId() ?: ""
                result.kugouId = GlobalUser.getKugouId()
                result.anchorId = LiveRoomInOneStaticCache.getKugouId2()
                result.roomId = LiveRoomInOneStaticCache.getRoomId3()
                result.roomType = ReportParamUtils.getRoomType()
                result.std_plat = AppFacade.getLiveSourceId()
                result.version = AppFacade.getVersionCode()
                result.dev_id = AppFacade.getFxDeviceId() ?: ""
                result
            } catch (e: Exception) {
                e.printStackTrace()
                GameReportParamEntity()
            }
        }
    }

    override fun toString(): String {
        return "GameReportParamEntity(businessId='$businessId', heartbeatId='$heartbeatId', actionType=$actionType" +
                "$durType, order=$order, kgOrder=$kgOrder, isUserKgOrder=$isUserKgOrder, socsId='$socsId" +
                "$sid" +
                "$kugouId, anchorId=$anchorId, roomId=$roomId, roomType=$roomType" +
                "$std_plat, version=$version)"
    }
}
