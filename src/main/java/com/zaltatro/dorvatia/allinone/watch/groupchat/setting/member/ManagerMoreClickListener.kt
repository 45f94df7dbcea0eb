/*
 * Opens the group settings list on click, using the context of the view given at construction
 * rather than the clicked view.
 */
package com.zaltatro.dorvatia.allinone.watch.groupchat.setting.member

import android.view.View
import com.zaltatro.dorvatia.allinone.watch.groupchat.launcher.GroupChatRouter

/**
 * 更多管理员点击回调
 */
class ManagerMoreClickListener(val anchorView: View) : View.OnClickListener {

    override fun onClick(v: View?) {
        GroupChatRouter.openGroupSettingsList(anchorView.context)
    }
}
