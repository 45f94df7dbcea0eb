package com.zaltatro.dorvatia.allinone.watch.liveroominone.follow

/**
 * 关注功能状态 Provider
 */
interface FollowStateProvider {
    /** 关注功能是否开启 */
    fun isEnabled(): Boolean
}
