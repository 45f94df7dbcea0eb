/*
 * Carries an operation type and a target user id fixed at construction, plus a mutable result
 * (default 0) and flag (default false).
 */
package com.zaltatro.android.kuqun.kuqunchat.event

class UserOperateEvent(val operateType: Int, val targetUserId: Long) {
    var result: Int = 0
    var flag: Boolean = false
}
