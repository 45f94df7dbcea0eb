/*
 * Callback interface with one method, onResult, that reports success as a Boolean.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.helper

interface OrderCallback {
    fun onResult(success: Boolean)
}
