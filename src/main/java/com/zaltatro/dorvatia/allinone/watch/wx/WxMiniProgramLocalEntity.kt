/*
 * Notice state that WxMiniProgramHelper stores as JSON. It holds an exposure total, three
 * per-source flags that start true and a slide count. It also records the last save time, which
 * decides when the daily reset happens.
 */
package com.zaltatro.dorvatia.allinone.watch.wx

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * 本地弹出数据缓存<BR></BR>
 */
class WxMiniProgramLocalEntity : BaseEntity {

    /**
     * 当前曝光的时间戳
     */
    var expoTimestamp: Long = 0

    /**
     * 当前总曝光次数
     */
    var expoTimes = 0

    /**
     *  关注直播间后是否显示
     */
    var showNoticeWhenFollow = true
    var showNoticeWhenExit = true
    var showNoticeWhenSwitch = true

    /**
     * 上下切换次数
     */
    var switchUpDownTimes = 0

    override fun toString(): String {
        return "WxMiniProgramLocalEntity(expoTimestamp=$expoTimestamp, expoTimes=$expoTimes, showNoticeWhenFollow=$showNoticeWhenFollow, showNoticeWhenExit=$showNoticeWhenExit, showNoticeWhenSwitch=$showNoticeWhenSwitch, switchUpDownTimes=$switchUpDownTimes)"
    }
}
