/*
 * Handles taps inside the administrator preview of GroupManagerFragment. The header and add
 * actions open the group member list, and a member tap opens that user's profile. The group id is
 * read from the fragment at click time, so it carries whatever readArguments set.
 */
package com.zaltatro.dorvatia.allinone.watch.groupchat.setting.member

import android.view.View
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.watch.groupchat.launcher.GroupChatRouter
import com.zaltatro.dorvatia.allinone.watch.groupchat.setting.holder.SettingViewHolder
import com.zaltatro.dorvatia.allinone.watch.groupchat.setting.model.GroupSettingState
import com.zaltatro.dorvatia.groupchat.setting.entity.GroupMemberEntity

/**
 * 点击事件回调
 */
class ManagerItemCallback(
    private val anchorView: View,
    private val fragment: GroupManagerFragment
) : SettingViewHolder.Listener {
    
    /**
     * Item taps and more taps do nothing here; the more button has its own
     * ManagerMoreClickListener.
     */
    override fun onItemClick(state: GroupSettingState?) { }

    override fun onHeaderClick() {
        // The header passes false and add passes true as the second argument; both use the current
        // groupId.
        GroupChatRouter.openGroupMemberList(anchorView.context, false, fragment.groupId)
    }

    override fun onAddClick() {
        GroupChatRouter.openGroupMemberList(anchorView.context, true, fragment.groupId)
    }

    override fun onMoreClick() { }

    override fun onMemberClick(member: GroupMemberEntity?) {
         // Taps refused by the throttle are dropped before the member is checked.
         if (!ClickThrottle.tryAcquire1000ms()) return
        
         // Null members and those flagged isMystics open nothing. Others open the profile by their
         // id, with the fixed arguments 2 and 0.
         if (member != null && !member.isMystics) {
            AppFacade.showKugouUserInfo(anchorView.context, member.kugouId, 2, 0)
        }
    }
}
