/*
 * Declares hooks for building a private chat dialog delegate, supplying a toolbar config, and
 * opening a page for a target user with profile fields.
 */
package com.zaltatro.yusheng.allinone.adapter.contract

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentManager
import com.zaltatro.dorvatia.allinone.sdk.im.PrivateChatDialogDelegate
import com.zaltatro.dorvatia.allinone.sdk.page.toolbar.ToolbarConfig

interface FragmentBridge {
    /**
     * Both inputs and the result are nullable, so callers must handle a missing delegate.
     */
    fun createFragment(activity: Activity?, fragmentManager: FragmentManager?): PrivateChatDialogDelegate?
    fun getToolbarConfig(): ToolbarConfig?
    fun openPage(context: Context?, type: Int, targetId: Long, name: String?, avatar: String?, gender: Int, vip: Int, imFlag: Int)
}
