/*
 * Holds the noble status returned for one user id: level, title name and two 0/1 mystic flags that
 * NobleSettingManager copies into its current setting. Fields start at -1 or empty until filled.
 */
package com.zaltatro.android.kuqun.main.mykuqun.setting

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class NobleMineBean() : BaseEntity {

    var kgId: Long = -1
    var level: Int = -1
    var name: String = ""// 贵族昵称
    var mysticRank: Int = 0 // 0:关闭 贵族头像神秘化，1：开启 贵族头像神秘化
    var mysticEnterRoom: Int = 0 // 0:不展示 进入群聊房间提示，1：展示 进入群聊房间提示

    constructor(kgId: Long, level: Int) : this() {
        this.kgId = kgId
        this.level = level
    }

    override fun toString(): String {
        return "NobleSettingBean(kgId=$kgId, level=$level, mysticRank=$mysticRank, mysticEnterRoom=$mysticEnterRoom, name=$name')"
    }

    /**
     * Puts every field back to its declared default.
     */
    fun release() {
        kgId = -1
        level = -1
        name = ""
        mysticRank = 0
        mysticEnterRoom = 0
    }
}
