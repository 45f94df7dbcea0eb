/*
 * Integer codes for mic connection state: connected, connecting and disconnected.
 */
package com.zaltatro.yusheng.miniprogram.event

@Retention(AnnotationRetention.RUNTIME)
annotation class MicConnectStatus {
    companion object {
        const val CONNECTED = 1
        const val CONNECTING = 2
        const val DISCONNECT = 3
    }
}
