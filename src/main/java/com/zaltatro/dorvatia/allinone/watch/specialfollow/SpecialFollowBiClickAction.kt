/*
 * Marks an int as a reported popup click; it is kept in source only, so nothing enforces the
 * values at runtime.
 */
package com.zaltatro.dorvatia.allinone.watch.specialfollow

/**
 * 特关弹窗点击上报的操作：1 特别关注，2 取消特别关注，3 取消（关闭弹窗）
 */
@kotlin.annotation.Retention(AnnotationRetention.SOURCE)
annotation class SpecialFollowBiClickAction {
    companion object {
        const val ACTION_FOLLOW = 1

        const val ACTION_UNFOLLOW = 2

        const val ACTION_CANCEL = 3
    }
}
