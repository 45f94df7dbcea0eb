package com.zaltatro.yusheng.allinone.adapter.contract

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentManager
import com.zaltatro.dorvatia.allinone.sdk.im.PrivateChatDialogDelegate
import com.zaltatro.dorvatia.allinone.sdk.page.toolbar.ToolbarConfig

interface FragmentBridge {
    fun createFragment(activity: Activity, fragmentManager: FragmentManager): PrivateChatDialogDelegate
    fun getToolbarConfig(): ToolbarConfig
    /**
     * unused1 and unused2 still hold positions, so removing them would shift every later argument.
     */
    fun openPage(context: Context, unused1: Int, unused2: Long, mode: String, channel: String, connection: Int, timeout: Int, sessionId: Int)
}
