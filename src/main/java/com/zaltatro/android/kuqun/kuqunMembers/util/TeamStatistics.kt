/*
 * Static helpers for the team screens: two open a web page after a network check, one compares the
 * current user's cached team level, one reads the current role name, and the rest build
 * IndexedEvent records and post them through BiTraceSender. Most events carry the group id from
 * GroupStatusManager as text in int var 1, and several also carry the role name from getRoleName,
 * read at send time.
 */
package com.zaltatro.android.kuqun.kuqunMembers.util

import com.zaltatro.android.kuqun.stat.KuqunStatEvents
import com.zaltatro.android.kuqun.KuqunNavigationUtils
import android.text.TextUtils
import com.zaltatro.android.common.delegate.DelegateFragment
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.android.kuqun.kuqunMembers.KuqunTeamMainFragment
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunRoles
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember
import com.zaltatro.android.kuqun.stat.KuqunFunction
import com.zaltatro.common.session.UserInfoHelper
import com.zaltatro.common.statistics.dispatch.BiTraceSender
import com.zaltatro.common.statistics.easytrace.EasyTraceCategory
import com.zaltatro.common.utils.NetworkUtils
import com.zaltatro.dorvatia.allinone.AppRuntime
import com.zaltatro.framework.stats.event.IndexedEvent
import com.zaltatro.yusheng.allinone.adapter.AdapterManager

import kotlin.jvm.JvmStatic

class TeamStatistics {
    companion object {
        @JvmStatic
        fun openIntroduction(fragment: DelegateFragment) {
            // When the network check fails the method returns at once, so neither the page nor the
            // statistic is sent.
            if (!NetworkUtils.checkNetworkWithToast(fragment.activity)) return
            val url: String
            // The page is one of two addresses chosen by AppRuntime.isDorvatiaApp(); openGuide
            // opens the same two pages with a different tab parameter, and both pass an empty
            // title.
            if (AppRuntime.isDorvatiaApp()) {
                url = "https://m.live.example/cterm/ys_yutuan/m/views/index.html?tab=0"
            } else {
                url = "https://events.example/intro/v-b7ec6400/index.html?tab=0"
            }
            KuqunNavigationUtils.openWebPageWithTitle("", url)
            // Only the introduction is reported; openGuide sends no event.
            reportFunction(KuqunStatEvents.statEvent20044)
        }

        @JvmStatic
        fun openGuide(fragment: DelegateFragment) {
            if (!NetworkUtils.checkNetworkWithToast(fragment.activity)) return
            val url: String
            if (AppRuntime.isDorvatiaApp()) {
                url = "https://m.live.example/cterm/ys_yutuan/m/views/index.html?tab=1"
            } else {
                url = "https://events.example/intro/v-b7ec6400/index.html?tab=1"
            }
            KuqunNavigationUtils.openWebPageWithTitle("", url)
        }

        @JvmStatic
        fun isBelowTeamLevel(level: Int): Boolean {
            // 判断当前用户是否低于指定的鱼团等级
            val li: KuQunMember? = KuQunGroupMembersManager.getInstance().memberCache[UserInfoHelper.getUserId()]
            // A user missing from memberCache gives null and so false. Example: teamLevel 2 with
            // level 3 is true, with level 2 it is false.
            return li != null && li.teamLevel < level
        }

        @JvmStatic
        fun getRoleName(): String {
            val role = KuQunGroupMembersManager.getInstance().currentRole
            return KuQunRoles.getRoleName(role)
        }

        @JvmStatic
        fun reportRoomSource(source: String) {
            // The three source reporters share this shape: the source in string var 1 and the
            // group id as text in int var 1; the two role reporters below also add the role name
            // in string var 2.
            val event = IndexedEvent(KuqunFunction.KUQUN_TEAM_ROOM_ENTER)
                .setStringVar1(source)
                .setIntVar1(GroupStatusManager.getInstance().groupId.toString())
            BiTraceSender.post(event)
        }

        @JvmStatic
        fun reportTeamSource(source: String) {
            val event = IndexedEvent(KuqunFunction.KUQUN_TEAM_ENTER)
                .setStringVar1(source)
                .setIntVar1(GroupStatusManager.getInstance().groupId.toString())
            BiTraceSender.post(event)
        }

        @JvmStatic
        fun reportRoleSource(source: String) {
            val event = IndexedEvent(KuqunFunction.KUQUN_TEAM_ROLE_ENTER)
                .setStringVar1(source)
                .setStringVar2(getRoleName())
                .setIntVar1(GroupStatusManager.getInstance().groupId.toString())
            BiTraceSender.post(event)
        }

        @JvmStatic
        fun reportRoleEditSource(source: String) {
            val event = IndexedEvent(KuqunFunction.KUQUN_TEAM_ROLE_EDIT)
                .setStringVar1(source)
                .setStringVar2(getRoleName())
                .setIntVar1(GroupStatusManager.getInstance().groupId.toString())
            BiTraceSender.post(event)
        }

        @JvmStatic
        fun reportTextSource(text: String?) {
            // Null or empty text sends nothing.
            if (TextUtils.isEmpty(text)) return
            val event = IndexedEvent(KuqunFunction.KUQUN_TEAM_TEXT_CLICK)
                .setStringVar1(text)
                .setIntVar1(GroupStatusManager.getInstance().groupId.toString())
            BiTraceSender.post(event)
        }

        @JvmStatic
        fun reportMemberChange(added: Boolean, text: String?) {
            if (TextUtils.isEmpty(text)) return
            val event = IndexedEvent(KuqunStatEvents.statEvent9694)
                .setStringVar1(if (added) "添加" else "删除")
                .setIntVar1(GroupStatusManager.getInstance().groupId.toString())
                .setFromPageAlt(text)
            BiTraceSender.post(event)
        }

        @JvmStatic
        fun reportRankShow() {
            reportFunction(KuqunStatEvents.statEvent20041)
        }

        @JvmStatic
        fun reportRoomRankShow() {
            reportFunction(KuqunStatEvents.statEvent20042)
        }

        @JvmStatic
        fun reportIntimacyShow() {
            reportFunction(KuqunStatEvents.statEvent20043)
        }

        @JvmStatic
        fun reportFunction(function: EasyTraceCategory) {
            val event = IndexedEvent(function)
                .setStringVar1(getRoleName())
                .setIntVar1(GroupStatusManager.getInstance().groupId.toString())
            BiTraceSender.post(event)
        }

        @JvmStatic
        fun reportMenuClick(fragment: DelegateFragment, i: Int) {
            // Clicks from any fragment other than KuqunTeamMainFragment are ignored.
            if (fragment !is KuqunTeamMainFragment) return
            val sub = when (i) {
                KuqunResources.IdRes.menu_set_admin -> {
                    "设置管理员"
                }
                KuqunResources.IdRes.menu_edit_team_badge -> {
                    "修改鱼团铭牌"
                }
                KuqunResources.IdRes.menu_edit_apply_mode -> {
                    "修改申请方式"
                }
                else -> {
                    ""
                }
            }
            // Menu ids other than the three matched above map to an empty label, and no event is
            // sent for them.
            if (sub.isEmpty()) return
            val event = IndexedEvent(KuqunStatEvents.statEvent20046)
                .setStringVar1(sub)
                .setIntVar1(GroupStatusManager.getInstance().groupId.toString())
            BiTraceSender.post(event)
        }
    }
}
