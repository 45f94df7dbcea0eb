/*
 * Holds two event-name strings in a companion object; the second is a mutable @JvmField, so Java
 * reads it as a static field.
 */
package com.zaltatro.dorvatia.allinone.watch.intimacy.badge

/**
 * 常量定义
 */
class IntimacyConfig {

    companion object {
        /**
         * 进入直播间，展示加入粉丝团tips
         */
        const val joinFansGroupShowEvent = "fx_liveroom_joinmyfansgroup_show"

        /**
         * 粉丝团明星福利页展示
         */
        @JvmField
        var starWelfareShowEvent = "fx_fansgroup_starwelfarepage_show"
    }
}
