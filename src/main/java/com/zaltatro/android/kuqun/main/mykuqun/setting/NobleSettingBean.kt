package com.zaltatro.android.kuqun.main.mykuqun.setting

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

// 我的酷群 设置骑士的相关字段
class NobleSettingBean : BaseEntity {

    /**
     * Stays -1 until a level is copied in; NobleSettingManager.hasNoble treats any negative level
     * as no noble.
     */
    var level: Int = -1
    var mysticRank: Int = 0 // 0:关闭 骑士头像神秘化，1：开启 骑士头像神秘化
    var mysticRankMinLevel : Int = 0 // 可设置 mysticRank 的最低骑士等级
    var mysticRankMinName : String = ""
    var mysticEnterRoom: Int = 0 // 0:不展示 进入群聊房间提示，1：展示 进入群聊房间提示
    var mysticEnterRoomMinLevel : Int = 0 // 可设置 mysticEnterRoom 的最低骑士等级
    var mysticEnterRoomMinName : String = ""

    var showMysticRank : Int = 0 // 控制展示 土豪神秘榜 的开关 1 0

    var name : String = "" // 骑士昵称
    /**
     * Defaults to on; NobleSettingManager overwrites it from the switch query or after a
     * successful set.
     */
    var sameCity : Int = 1 // 同城开关，1开，0关

    override fun toString(): String {
        return "NobleSettingBean(level=$level, mysticRank=$mysticRank, mysticRankMinLevel=$mysticRankMinLevel, mysticRankMinName='$mysticRankMinName', mysticEnterRoom=$mysticEnterRoom, mysticEnterRoomMinLevel=$mysticEnterRoomMinLevel, mysticEnterRoomMinName='$mysticEnterRoomMinName', sameCity='$sameCity')"
    }
}
