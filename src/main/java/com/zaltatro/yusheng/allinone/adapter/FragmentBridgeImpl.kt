/*
 * Sends private-chat UI work to the ChatSdkFacade singleton. It builds a dialog delegate bound to
 * an activity and fragment manager, and it opens a private chat page with the peer's profile
 * fields. No toolbar configuration is provided.
 */
package com.zaltatro.yusheng.allinone.adapter

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentManager
import com.zaltatro.dorvatia.allinone.sdk.im.PrivateChatDialogDelegate
import com.zaltatro.dorvatia.allinone.sdk.page.toolbar.ToolbarConfig
import com.zaltatro.dorvatia.allinone.sdk.facade.ChatSdkFacade
import com.zaltatro.yusheng.allinone.adapter.contract.FragmentBridge

/**
 * FragmentBridge
 * Wraps: ChatSdkFacade.getInstance(), PrivateChatDialogDelegate
 */
class FragmentBridgeImpl : FragmentBridge {

    override fun createFragment(activity: Activity?, fragmentManager: FragmentManager?): PrivateChatDialogDelegate? {
        return ChatSdkFacade.getInstance().createPrivateChatDialogDelegate(activity, fragmentManager)
    }

    override fun openPage(context: Context?, type: Int, targetId: Long,
                          name: String?, avatar: String?, gender: Int,
                          vip: Int, imFlag: Int) {
        // All eight arguments pass through in the same order, with no checks here.
        ChatSdkFacade.getInstance().jumpPrivateChat(context, type, targetId, name, avatar,
            gender, vip, imFlag)
    }

    /**
     * Always null, so no custom toolbar config is offered.
     */
    override fun getToolbarConfig(): ToolbarConfig? = null
}
