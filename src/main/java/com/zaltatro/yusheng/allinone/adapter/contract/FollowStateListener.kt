/*
 * Looks up the follow state for a user and answers through a callback taking two Boolean flags.
 */
package com.zaltatro.yusheng.allinone.adapter.contract

interface FollowStateListener {
    fun checkFollowState(userId: Long, callback: (Boolean, Boolean) -> Unit)
}
