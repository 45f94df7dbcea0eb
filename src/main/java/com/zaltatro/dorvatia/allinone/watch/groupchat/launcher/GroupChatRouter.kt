/*
 * Opens group chat pages by filling a Bundle and starting one routed activity. Each opener names
 * the fragment class to host under extra_fragment and adds keys such as the group id and a page
 * type. It then passes the Bundle to openPage, which starts a fixed route id through
 * FARouterManager. Every opener that takes a nullable context does nothing when that context is
 * null.
 */
package com.zaltatro.dorvatia.allinone.watch.groupchat.launcher

import android.content.Context
import android.os.Bundle
import com.zaltatro.dorvatia.allinone.watch.groupchat.fansgroup.invite.FansGroupListFragment
import com.zaltatro.dorvatia.allinone.watch.groupchat.fansgroup.invite.GroupPrivilegeFragment
import com.zaltatro.dorvatia.allinone.watch.groupchat.setting.member.GroupManagerFragment
import com.zaltatro.dorvatia.allinone.watch.groupchat.setting.member.GroupMemberFragment
import com.zaltatro.dorvatia.allinone.watch.groupchat.setting.member.GroupMemberListFragment
import com.zaltatro.dorvatia.allinone.watch.groupchat.setting.member.GroupSettingFragment
import com.zaltatro.dorvatia.allinone.watch.groupchat.setting.member.InviteRecordFragment
import com.zaltatro.dorvatia.router.FARouterManager

class GroupChatRouter {
    companion object {
        /**
         * The route id is the same for every page, so which screen appears depends only on
         * extra_fragment and the other bundle keys.
         */
        fun openPage(context: Context, bundle: Bundle?) {
            FARouterManager.getInstance()
                .startActivity(
                    context,
                    227907184,
                    bundle
                );
        }

        fun openFansGroupDialog(context: Context?) {
            context?.let {
                val bundle = Bundle()
                bundle.putString(
                    "extra_fragment",
                    GroupPrivilegeFragment::class.java.name
                )
                // This is the same title string that FansGroupDialogFragment puts into the
                // arguments before hosting this fragment.
                bundle.putString("extra_title", "粉丝群")
                openPage(it, bundle)
            }
        }

        fun openFansGroupMembers(context: Context?, starKugouId: Long) {
            context?.let {
                val bundle = Bundle()
                bundle.putString(
                    "extra_fragment",
                    FansGroupListFragment::class.java.name
                )
                bundle.putString("extra_title", "粉丝群")
                // These flags are fixed here: key_is_star is true and key_is_in_room is false,
                // with the passed id stored under key_star_kugouid.
                bundle.putBoolean("key_is_star", true)
                bundle.putBoolean("key_is_in_room", false)
                bundle.putLong("key_star_kugouid", starKugouId)
                openPage(it, bundle)
            }
        }

        /**
         * Hosts InviteRecordFragment with only the group id; no page type is set.
         */
        fun openGroupSettings(context: Context?, groupId: Long) {
            context?.let {
                val bundle = Bundle()
                bundle.putString(
                    "extra_fragment",
                    InviteRecordFragment::class.java.name
                )
                bundle.putLong("key_chat_group_id", groupId)
                openPage(it, bundle)
            }
        }

        fun openGroupManage(context: Context?, myRole: Int, isOwner: Boolean, groupId: Long) {
            context?.let {
                val bundle = Bundle()
                bundle.putString(
                    "extra_fragment",
                    GroupMemberListFragment::class.java.name
                )
                // Page type is 2 for the owner and 1 otherwise. myRole is added as a separate key,
                // so the page receives both the owner choice and the role.
                if (isOwner) {
                    bundle.putInt("key_page_type", 2)
                } else {
                    bundle.putInt("key_page_type", 1)
                }
                bundle.putInt("key_my_role", myRole)
                bundle.putLong("key_chat_group_id", groupId)
                openPage(it, bundle)
            }
        }

        fun openGroupSettingPage(context: Context?, isOwner: Boolean, groupId: Long) {
            context?.let {
                val bundle = Bundle()
                bundle.putString(
                    "extra_fragment",
                    GroupSettingFragment::class.java.name
                )
                // Page type is 5 for the owner and 4 otherwise, and no role key is added.
                if (isOwner) {
                    bundle.putInt("key_page_type", 5)
                } else {
                    bundle.putInt("key_page_type", 4)
                }
                bundle.putLong("key_chat_group_id", groupId)
                openPage(it, bundle)
            }
        }

        fun openGroupMemberSetting(context: Context?, groupId: Long) {
            context?.let {
                val bundle = Bundle()
                bundle.putString(
                    "extra_fragment",
                    GroupMemberFragment::class.java.name
                )
                // GroupMemberFragment is also hosted by openGroupSettingsList; here it gets page
                // type 6 plus the group id.
                bundle.putInt("key_page_type", 6)
                bundle.putLong("key_chat_group_id", groupId)
                openPage(it, bundle)
            }
        }

        fun openGroupSettingsList(context: Context?) {
            context?.let {
                val bundle = Bundle()
                bundle.putString(
                    "extra_fragment",
                    GroupMemberFragment::class.java.name
                )
                // Page type 7 is set with no group id, unlike the other opener for
                // GroupMemberFragment.
                bundle.putInt("key_page_type", 7)
                openPage(it, bundle)
            }
        }

        /**
         * This overload hosts GroupManagerFragment, while the overload that also takes isInvite
         * hosts GroupMemberListFragment. Kotlin picks between them by the argument list.
         */
        fun openGroupMemberList(context: Context?, groupId: Long) {
            context?.let {
                val bundle = Bundle()
                bundle.putString(
                    "extra_fragment",
                    GroupManagerFragment::class.java.name
                )
                bundle.putLong("key_chat_group_id", groupId)
                openPage(it, bundle)
            }
        }

        /**
         * The member list of the manager page: isInvite opens the invite page (key_page_type 4,
         * picking members to add as admins), otherwise the normal member page (1).
         */
        fun openGroupMemberList(context: Context?, isInvite: Boolean, groupId: Long) {
            context?.let {
                val bundle = Bundle()
                bundle.putString(
                    "extra_fragment",
                    GroupMemberListFragment::class.java.name
                )
                bundle.putInt("key_page_type", if (isInvite) 4 else 1)
                bundle.putLong("key_chat_group_id", groupId)
                openPage(it, bundle)
            }
        }
    }
}
