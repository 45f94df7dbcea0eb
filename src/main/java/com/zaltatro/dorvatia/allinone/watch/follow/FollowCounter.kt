/*
 * A mutable BaseMarker holding an int count and a long lastTime, both starting at zero.
 */
package com.zaltatro.dorvatia.allinone.watch.follow

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

/**
 * 关注计数器
 */
class FollowCounter : BaseMarker {
    /**
     * 计数
     */
    var count: Int = 0

    var lastTime: Long = 0
}
