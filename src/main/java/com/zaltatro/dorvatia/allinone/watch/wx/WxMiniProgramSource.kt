/*
 * String constants marking which entry started a target-user request; they are passed to the
 * checker and copied into WxMinTargetEvent.source.
 */
package com.zaltatro.dorvatia.allinone.watch.wx

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * 小程序弹窗的入口来源
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class WxMiniProgramSource {
    companion object {
        /**
         * 来自关注直播间
         */
        const val SOURCE_LIVE_FOLLOW = "1"

        /**
         * 来自退出房间
         */
        const val SOURCE_EXIT_ROOM = "2"

        /**
         * 来自上下滑动
         */
        const val SOURCE_SWITCH_UP_DOWN = "3"
    }
}
