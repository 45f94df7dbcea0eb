/*
 * Marks an int as a special follow action; it is kept in source only, so nothing checks it at
 * runtime.
 */
package com.zaltatro.dorvatia.allinone.watch.specialfollow

/**
 * 特别关注操作：0 取消特别关注，1 添加特别关注
 */
@kotlin.annotation.Retention(AnnotationRetention.SOURCE)
annotation class SpecialFollowAction {
    companion object {
        const val ACTION_REMOVE = 0

        const val ACTION_ADD = 1
    }
}
