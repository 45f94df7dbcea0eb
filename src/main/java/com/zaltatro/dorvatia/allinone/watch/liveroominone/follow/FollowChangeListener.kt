package com.zaltatro.dorvatia.allinone.watch.liveroominone.follow

/**
 * 关注状态变化监听
 */
interface FollowChangeListener {
    /** 关注状态变化（true=已关注，false=取消关注） */
    fun onFollowChanged(follow: Boolean)
}
