/*
 * Event carrying an entrance show mode (hide, show or reset, per the companion constants) and an
 * edit-mode flag. Both fields are mutable, and the mode is not range-checked.
 */
package com.zaltatro.dorvatia.allinone.watch.guard.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 *
 * 入口显示/隐藏事件
 *
 */
class GuardEditEntranceEvent(showMode: Int) : BaseEntity {

    companion object {
        /**
         * 编辑模式：隐藏
         */
        const val mode_hide: Int = 0

        /**
         * 编辑模式：显示
         */
        const val mode_show: Int = 1

        /**
         * 编辑模式：重置
         */
        const val mode_reset: Int = 2
    }

    /**
     * 0: hide, 1: show, 2: reset
     */
    var mShowMode: Int = showMode

    var mIsEditMode = false

}
