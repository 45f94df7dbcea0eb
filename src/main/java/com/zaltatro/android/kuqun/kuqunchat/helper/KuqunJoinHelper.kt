/*
 * Adds locally built notices to the chat fragment's message list: a join tip per join type (1, 2
 * or 3), an intimacy message once an enter signal, a gift signal and a positive intimacy value
 * have all arrived, and a delayed welcome line. A bit mask records which join types already had a
 * tip, so later calls for that type return early until reset. Delayed work is kept in a
 * SubscriptionManager so release can clear it, and each delayed task rechecks that the current
 * group id still matches the one it captured. Companion functions hold no instance state.
 */
package com.zaltatro.android.kuqun.kuqunchat.helper

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.zaltatro.android.common.subscription.SubscriptionManager
import com.zaltatro.android.common.delegate.DelegateFragment
import com.zaltatro.android.kuqun.KuqunNavigationUtils
import com.zaltatro.android.kuqun.KuqunUtils
import com.zaltatro.android.kuqun.KuqunUtilsCommon
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager
import com.zaltatro.android.kuqun.kuqunMembers.util.TeamStatistics
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunRoles
import com.zaltatro.android.kuqun.kuqunchat.KuqunChatMsgSender
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.ChatMessage
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.JoinMessage
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI
import com.zaltatro.android.kuqun.main.mykuqun.setting.NobleSettingManager
import com.zaltatro.android.kuqun.nameplate.KuqunNameplateView
import com.zaltatro.android.kuqun.officialchannel.OfficialChannelHelper
import com.zaltatro.android.kuqun.officialchannel.YSChannelManager
import com.zaltatro.common.utils.NetworkUtils
import com.zaltatro.common.base.BaseFragment
import com.zaltatro.common.session.UserInfoHelper
import com.zaltatro.common.utils.KgLog
import com.zaltatro.common.utils.ToastUtils
import org.json.JSONObject
import rx.schedulers.Schedulers
import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * 酷群的入群飘屏帮助类
 */
class KuqunJoinHelper(private val fragment: KuQunChatFragment?) {
    /**
     * 记录是否已发过: 关注/进房/礼物 类型的入群飘屏消息
     */
    @Volatile
    private var joinFlags = 0
    /**
     * 待展示的亲密度增加值
     */
    private var pendingIntimacy = 0
    /**
     * Both signals stay true after an intimacy message is sent, so until reset any later
     * updateIntimacy with a positive value sends immediately.
     */
    private var hasEnterSignal = false
    private var hasGiftSignal = false

    /**
     * Holds every delayed subscription started here, so release can clear them together.
     */
    private val subscriptionManager = SubscriptionManager.createInstance();

    /**
     * 标记当前入群类型: 已发送过
     */
    private fun markJoinType(joinType: Int) {
        // Type 1 sets 0x01, type 2 sets 0x02 and type 3 sets 0x04; other types leave the mask
        // unchanged.
        if (joinType == 1) {
            joinFlags = joinFlags or 0x01
        } else if (joinType == 2) {
            joinFlags = joinFlags or 0x02
        } else if (joinType == 3) {
            joinFlags = joinFlags or 0x04
        }
    }

    private fun canSendJoinTip(joinType: Int): Boolean {
        // With no bits set every type passes, even a type outside 1 to 3 that the final branch
        // would otherwise refuse.
        if (joinFlags == 0) return true

        return if (joinType == 1) {
            // Example: after types 1 and 3 the mask is 0x05; for type 3, 0x05 and 0x04 gives 4,
            // which is not zero, so the tip is refused.
            joinFlags and 0x01 == 0
        } else if (joinType == 2) {
            joinFlags and 0x02 == 0
        } else if (joinType == 3) {
            joinFlags and 0x04 == 0
        } else {
            false
        }
    }

    fun sendJoinTipMsg(joinType: Int) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("mingyu_member", "sendJoinTipMsg 1111 joinType = $joinType")
        }

        // The official-channel feature, the members manager and the per-type flag can each stop
        // the tip before anything is built.
        if (OfficialChannelHelper.isFeatureEnabled()) return

        if (!KuQunGroupMembersManager.getInstance().canShowJoinTip()) return

        if (!canSendJoinTip(joinType)) return

        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("mingyu_member", "sendJoinTipMsg 2222 joinType = $joinType")
        }

        // buildJoinTipMsg returns null when there is no self member; the flag then stays unset, so
        // a later call for the same type may still add the tip.
        val chatMessageForUI = buildJoinTipMsg(joinType)
        if (chatMessageForUI != null) {
            val entities: MutableList<KuqunMsgEntityForUI> = ArrayList(1)
            entities.add(KuqunMsgEntityForUI(chatMessageForUI))
            fragment?.addMessages(entities)
            // The flag is set and the statistic reported even when fragment is null and no message
            // was shown.
            markJoinType(joinType)

            // Types outside 1 to 3 report an empty source string.
            val source = if (joinType == 1) {
                "公屏入团消息-关注"
            } else if (joinType == 2) {
                "公屏入团消息-进房"
            } else if (joinType == 3) {
                "公屏入团消息-送礼"
            } else {
                ""
            }
            TeamStatistics.reportTeamSource(source)
        }
    }

    /**
     * 延迟发送进房的入群飘屏
     */
    fun sendEnterRoomJoinTipMsg(delay: Long) {
        // The group id is captured now, so the delayed task can tell whether the user is still in
        // the same group when it fires.
        val currentGroupId = GroupStatusManager.getInstance().groupId
        // This check happens before the delay, and sendJoinTipMsg(2) checks the flag again when
        // the timer fires, so a type-2 tip added in the meantime is not repeated.
        if (canSendJoinTip(2)) {
            // 本逻辑为延迟N秒
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("KuqunJoinHelper", "sendEnterRoomJoinTipMsg 延迟${delay}")
            }
            // The delay is in seconds. Example: with delay 5 and group 1001 captured, about five
            // seconds later sendJoinTipMsg(2) runs only if the current group id is still 1001. The
            // map returns null because only its side effect is used.
            val subscription =
                rx.Observable.just((currentGroupId as Int?)).delay(delay, TimeUnit.SECONDS).map { integer ->
                    val groupId = GroupStatusManager.getInstance().groupId
                    if (integer != null && integer == groupId) {
                        sendJoinTipMsg(2)
                    }
                    null
                }.subscribeOn(Schedulers.io()).subscribe()

            subscriptionManager.add(subscription)
        }
    }

    /**
     * The pending value is overwritten, not summed: 10 and then 20 before both signals arrive
     * leaves 20.
     */
    fun updateIntimacy(intimacy: Int, joinType: Int) {
        pendingIntimacy = intimacy
        sendIntimacyMsg(joinType)
    }

    fun markEnterSignal(joinType: Int) {
        hasEnterSignal = true
        sendIntimacyMsg(joinType)
    }

    fun markGiftSignal(joinType: Int) {
        hasGiftSignal = true
        sendIntimacyMsg(joinType)
    }

    /**
     * Whichever of updateIntimacy, markEnterSignal or markGiftSignal completes the three
     * conditions triggers the message, so their call order does not matter.
     */
    private fun sendIntimacyMsg(joinType: Int) {
        if (OfficialChannelHelper.isFeatureEnabled()) return

        if (hasEnterSignal && hasGiftSignal && pendingIntimacy > 0) {
            // pendingIntimacy is cleared even when the fragment is not alive, so that amount is
            // discarded rather than kept for a later message.
            if (fragment?.isAlive() == true) {
                var test = ""
                // If building the JSON throws, test stays empty and no message is added.
                try {
                    val jsonObject = JSONObject()
                    jsonObject.put("addIntimacy", pendingIntimacy)
                    // 亲密度增加消息的类型
                    jsonObject.put("msgtype", 2147483640)
                    test = jsonObject.toString()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (!TextUtils.isEmpty(test)) {
                    val msg =
                        KuqunChatMsgSender.getMsgForUI(GroupStatusManager.getInstance().groupId, 2147483640, 0, test)
                    val entities: MutableList<KuqunMsgEntityForUI> = ArrayList(1)
                    entities.add(msg)
                    fragment.addMessages(entities)
                }
            }
            pendingIntimacy = 0
        }
    }

    /**
     * 发送欢迎来到直播间消息
     */
    fun sendWelcomeMsg(groupId: Int) {
        val manager = KuQunGroupMembersManager.getInstance()
        // The welcome is scheduled only for a logged-in user who is not hidden and for whom
        // isMysticEnterRoom is false.
        if (!manager.isSelfHidden() && UserInfoHelper.isLoggedIn()) {
            if (!NobleSettingManager.isMysticEnterRoom()) {
                // Fires after 3000 ms and compares the passed groupId with the group that is
                // current at that moment, so leaving or switching groups within three seconds
                // drops the welcome.
                val subscription = rx.Observable.just((groupId as Int?)).delay(
                    3000,
                    TimeUnit.MILLISECONDS
                ).map { integer ->
                    val currentGroupId = GroupStatusManager.getInstance().groupId
                    if (groupId == currentGroupId) {
                        val test = ChatMessage()
                        test.msgType = 201
                        test.alert = "欢迎" + KuQunMemberHelper.getSelfDisplayName() + "来到直播间！"
                        test.setLocation("")
                        val chatMessage: KuqunMsgEntityForUI = KuqunChatMsgSender.getMsgForUI(
                            groupId, 201, 0, test.toJsonString()
                        )
                        chatMessage.msgtype = 201
                        // The uid is the YSChannelManager live id when that channel is active,
                        // otherwise the anchor id; a uid of zero or below means nothing is added.
                        chatMessage.uid = if (YSChannelManager.isChannelActive())
                            YSChannelManager.getLiveKugouId()
                        else
                            GroupStatusManager.getInstance().getAnchorId()
                        if (chatMessage.uid > 0) {
                            // The current group id is read again here, and it equals the passed
                            // groupId because of the earlier check.
                            chatMessage.groupId = GroupStatusManager.getInstance().groupId
                            val entities: MutableList<KuqunMsgEntityForUI> = ArrayList(1)
                            chatMessage.location = ""
                            entities.add(KuqunMsgEntityForUI(chatMessage))
                            fragment?.addMessages(entities)
                        }
                    }
                    null
                }.subscribeOn(Schedulers.io()).subscribe()

                subscriptionManager.add(subscription)
            }
        }
    }

    /**
     * Clears the flags and intimacy state but does not cancel scheduled tasks, so a pending
     * enter-room task can still add a type-2 tip afterwards if the group id still matches.
     */
    fun reset() {
        joinFlags = 0
        hasEnterSignal = false
        hasGiftSignal = false
        pendingIntimacy = 0
    }

    /**
     * Resets state and also clears the held subscriptions.
     */
    fun release() {
        reset()
        subscriptionManager.clear()
    }

    companion object {

        @JvmStatic
        fun showGroupEntry(fragment: DelegateFragment, source: String) {
            // The network check and the block check come before the statistic, so clicks that are
            // offline or blocked are not reported.
            if (!NetworkUtils.checkNetworkWithToast(fragment.hostActivity)) {
                return
            }
            if (KuqunUtils.isBlocked(fragment.hostActivity)) {
                return
            }
            TeamStatistics.reportTeamSource(source)
            val manager = KuQunGroupMembersManager.getInstance()
            val groupMember = manager.getRoleInfo()
            val groupInfo = GroupStatusManager.getInstance().groupInfo
            val groupId = GroupStatusManager.getInstance().groupId
            // The team page opens only with role info, group info and a positive group id;
            // otherwise nothing happens beyond the statistic already reported.
            if (groupMember != null && groupInfo != null && groupId > 0) {
                val bundle = Bundle()
                bundle.putInt("groupid", groupId)
                bundle.putString("groupName", groupInfo.name)
                bundle.putString("groupUrl", groupInfo.groupImg)
                bundle.putInt("role", groupMember.role)
                bundle.putInt("group_capacity", groupInfo.memberTopLimit)
                KuqunNavigationUtils.openTeamMain(fragment, bundle)
            }
        }

        @JvmStatic
        fun refreshNameplate(teamNameplate: KuqunNameplateView) {
            val teamName = GroupStatusManager.getInstance().teamName
            // An empty or null team name hides the nameplate with GONE, so it takes no layout
            // space.
            if (!TextUtils.isEmpty(teamName)) {
                teamNameplate.setTitle(teamName)
                teamNameplate.visibility = View.VISIBLE
            } else {
                teamNameplate.visibility = View.GONE
            }
        }

        @JvmStatic
        fun joinGroup(fragment: DelegateFragment, joinSource: String) {
            if (!NetworkUtils.checkNetworkWithToast(fragment.hostActivity)) {
                return
            }
            if (KuqunUtils.isBlocked(fragment.hostActivity)) {
                return
            }
            TeamStatistics.reportTeamSource(joinSource)
            val manager = KuQunGroupMembersManager.getInstance()
            val groupMember = manager.getRoleInfo()
            val groupInfo = GroupStatusManager.getInstance().groupInfo
            // A guest is sent to join verification with 101 passed as given; any other role gets
            // an already-joined toast; with no role or group info nothing happens after the
            // statistic.
            if (groupMember != null && groupInfo != null) {
                val role = groupMember.role
                if (KuQunRoles.isGuest(role)) {
                    KuqunNavigationUtils.openJoinVerification(
                        fragment as BaseFragment,
                        groupInfo,
                        fragment,
                        101,
                        joinSource
                    )
                } else {
                    ToastUtils.showToast(fragment.hostActivity, "您已经加入鱼团")
                }
            }
        }

        /**
         * 构建入群飘屏消息
         * @return 飘屏消息
         */
        fun buildJoinTipMsg(joinType: Int): KuqunMsgEntityForUI? {
            // Returns null when there is no self member. The same type number is set on the
            // JoinMessage, passed to getMsgForUI and set on the result, whose uid is the anchor id
            // and whose group is the current group.
            val manager = KuQunGroupMembersManager.getInstance()
            val self = manager.getSelfMember()
            if (self != null) {
                val joinMessage = JoinMessage()
                joinMessage.msgType = 2147483641
                joinMessage.joinType = joinType
                joinMessage.setNamePlate(GroupStatusManager.getInstance().teamName)

                val chatMessage: KuqunMsgEntityForUI = KuqunChatMsgSender.getMsgForUI(
                    GroupStatusManager.getInstance().groupId,
                    2147483641,
                    0,
                    joinMessage.toJsonString()
                )
                chatMessage.msgtype = 2147483641
                chatMessage.uid = GroupStatusManager.getInstance().getAnchorId()
                chatMessage.groupId = GroupStatusManager.getInstance().groupId
                return chatMessage
            }
            return null
        }
    }
}
