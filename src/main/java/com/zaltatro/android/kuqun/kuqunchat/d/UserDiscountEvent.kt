/*
 * Posted on EventBus when a user's discount data changes.
 */
package com.zaltatro.android.kuqun.kuqunchat.d

/**
 * 新人优惠消息
 */
class UserDiscountEvent(kugouId: Long ) {

    val kugouId: Long = kugouId
    var handled: Boolean = false
}
