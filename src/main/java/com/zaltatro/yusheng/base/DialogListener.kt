/*
 * A contract for hearing when dialogs, named by their class name, are shown or dismissed.
 */
package com.zaltatro.yusheng.base

/**
 * Dialog 监听器接口
 */
interface DialogListener {
    /**
     * An empty list means all dialogs, and null means none.
     */
    fun getObservedDialogNames(): List<String>?

    fun onDialogShown(dialogName: String)

    fun onDialogDismissed(dialogName: String)

    companion object {
        /**
         * 特殊标识，用于标记监听所有弹窗
         */
        private val ALL_DIALOGS_LIST: List<String> = emptyList()

        fun getAllDialogsList(): List<String> = ALL_DIALOGS_LIST
    }
}
