/*
 * Routes room socket messages for a chat fragment to party-room features. subscribeGroup registers
 * this object with RoomConnector for a fixed set of message codes, and onJsonMessage sends each
 * code to its own parsing branch. Relation notices go to child delegates that are created on first
 * use. Game play-state messages become EventBus events plus a game info fetch, and KTV and chorus
 * codes are passed on unchanged to panels on the fragment. The same child delegates are also
 * driven by the public methods, by handleMessage and by PrCountEntity events, while groupId
 * records which group's listener must later be removed.
 */
package com.zaltatro.yusheng.pr.delegate

import android.content.DialogInterface
import android.os.Message
import android.text.TextUtils
import android.view.View
import com.zaltatro.android.kuqun.KuqunConfigKeys
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI
import com.zaltatro.android.kuqun.kuqunchat.KuqunMsgBuilder
import com.zaltatro.android.kuqun.kuqunchat.game.GameInfoViewModel
import com.zaltatro.android.kuqun.kuqunchat.game.GameStatusRules
import com.zaltatro.android.kuqun.kuqunchat.managelive.ManageLiveHelper
import com.zaltatro.android.kuqun.kuqunchat.event2.FellowStarRoomOpenOrCloseEvent
import com.zaltatro.android.kuqun.kuqunchat.song.event.SongRemoveEvent
import com.zaltatro.android.kuqun.socket.socket.listener.JsonListener
import com.zaltatro.android.kuqun.socket.socket.proto.SocketMessage
import com.zaltatro.android.kuqun.socket.socket.room.RoomConnector
import com.zaltatro.common.config.AppConfig
import com.zaltatro.common.utils.KgLog
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.RelationUpdateEntity
import com.zaltatro.yusheng.allinone.YSFacade
import com.zaltatro.yusheng.allinone.adapter.AdapterManager
import com.zaltatro.yusheng.allinone.adapter.contract.DialogFactory
import com.zaltatro.yusheng.model.GameInfoHolder
import com.zaltatro.yusheng.model.GameInfoState
import com.zaltatro.yusheng.model.GameRoomState
import com.zaltatro.yusheng.pr.entity.YSRelationMsg
import com.zaltatro.yusheng.pr.entity.YSRelationUpgradeMsg
import com.zaltatro.yusheng.pr.model.PrCountEntity
import com.zaltatro.yusheng.pr.util.DialogHelper
import de.greenrobot.event.EventBus
import org.json.JSONException
import org.json.JSONObject

class YSPartyAllDelegate(fragment: KuQunChatFragment, contentView: View) : YSAbsComponentDelegate(fragment, contentView),
        JsonListener {
    /**
     * The group this object is currently registered for; 0 means no registration, which is why
     * subscribeGroup treats 0 as "nothing to do".
     */
    private var groupId: Long = 0

    /**
     * Delegates to subscribeGroup, so the zero and same-id checks there apply here too.
     */
    fun updateGroupId(groupId: Long) {
        subscribeGroup(groupId)
    }

    fun unsubscribe() {
        // The listener is removed under the stored id before it is cleared, and the reset to 0
        // lets a later subscribeGroup with the same id register again instead of returning early.
        RoomConnector.removeListener(groupId, this)
        groupId = 0
    }

    /**
     * Each child delegate below is built on first access with this object as its parent and
     * registered through addChild. Any method that touches one, including pauseDelegates, creates
     * it if it does not exist yet.
     */
    private val mRelationRequestDelegate: YSRelationRequestDelegate by lazy {
        YSRelationRequestDelegate(fragment, contentView, this).also { addChild(it) }
    }

    private val mMyRelationshipDelegate: YSMyRelationshipDelegate by lazy {
        YSMyRelationshipDelegate(fragment, contentView, this).also { addChild(it) }
    }

    private val mMicUserListDelegate: YSMicUserListDelegate by lazy {
        YSMicUserListDelegate(fragment, contentView, this).also { addChild(it) }
    }

    private val mReceiveInviteDialogDelegate: YSReceiveInviteDialogDelegate by lazy {
        YSReceiveInviteDialogDelegate(fragment, contentView, this).also { addChild(it) }
    }

    private val mRelationCeleDelegate: YSRelationCeleDelegate by lazy {
        YSRelationCeleDelegate(fragment, contentView, this).also { addChild(it) }
    }

    private val mRelationUpgradeDelegate: YSRelationUpgradeDelegate by lazy {
        YSRelationUpgradeDelegate(fragment, contentView, this).also { addChild(it) }
    }

    /**
     * Only read, in the 305802 branch, where playStatus must equal it before any game event is
     * posted.
     */
    private var expectedPlayStatus = 6

    override fun setView(fragmentView: View) {
        super.setView(fragmentView)
    }

    fun subscribeGroup(groupId: Long) {
        // Returning on a repeat id keeps the same group from being registered twice. For example,
        // subscribeGroup(42) followed by subscribeGroup(42) registers once, and the second call
        // changes nothing.
        if (groupId == 0L || groupId == this.groupId) {
            return
        }
        this.groupId = groupId
        // Every code listed here has a matching branch in onJsonMessage. A new code must be added
        // in both places, or it is either never delivered or silently ignored.
        RoomConnector.addListener(groupId, this,
                305803,
                305802,
                305805,
                305804,
                305808,
                305809,
                305817,
                305818,
                305819,
                305816,
                305821,
                305820,
                305841,
                305843,
                305840,
                305845,
                305844,
                305842,
                305847)
    }

    override fun onDestroy() {
        super.onDestroy()
        RoomConnector.removeListener(groupId, this)
    }

    override fun onJsonMessage(event: SocketMessage?) {
        KgLog.logDebugWithTag(
                logTag,
                "onMainThreadReceiveMessage -> msg = " + event?.content
        )
        // A null event or an unlisted code matches no branch, so nothing happens beyond the debug
        // log.
        when (event?.code) {
            305803 -> {
                try {
                    val josnRecord = JSONObject(event!!.content)
                    val jsonContent = josnRecord.optJSONObject("content")
                    // roomId and informType are required and throw JSONException if absent, while
                    // playNoticeContent is optional and falls back to an empty string.
                    val relationRoomId = jsonContent.getInt("roomId")
                    var relationContent = ""
                    if (jsonContent.has("playNoticeContent")) {
                        relationContent = jsonContent.getString("playNoticeContent")
                    }
                    val relationTipsType = jsonContent.getInt("informType")

                    // All three must hold. With roomId 500, teamId 500, informType 1 and a nonzero
                    // groupId the link messages are added, but informType 2 adds nothing.
                    if (relationRoomId == GroupStatusManager.getInstance().teamId
                            && relationTipsType == 1
                            && GroupStatusManager.getInstance().groupId != 0) {
                        fragment?.addMessages(
                                ManageLiveHelper.buildLinkMessageList(
                                        relationContent, GroupStatusManager.getInstance().groupId
                                )
                        )
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            305802 -> {
                // Posted before any parsing, so the song removal fires even when the payload is
                // malformed.
                EventBus.getDefault().post(SongRemoveEvent())

                try {
                    val josnRecord = JSONObject(event!!.content)
                    if (KgLog.isLogEnabled()) {
                        KgLog.logInfoDual(
                                logTag, "305802, jsonObject = $josnRecord"
                        )
                    }
                    val jsonContent = josnRecord.optJSONObject("content")
                    if (jsonContent != null) {

                        // 配置开启且播放状态符合预期时，按玩法类型分发事件
                        val playStatu = jsonContent.getInt("playStatus")
                        // A missing party config counts as enabled. playStatus is read before this
                        // check, so a payload without it throws and also skips the playSign
                        // assignment below.
                        if (isPartyConfigEnabled() && playStatu == expectedPlayStatus) {
                            val type = jsonContent.getInt("playType")
                            // The order decides overlaps: 103 is matched before the
                            // GameStatusRules lookup, and 113, 115 and 116 reach their branches
                            // only if GameStatusRules does not contain them.
                            if (type == 103) {
                                EventBus.getDefault().post(GameInfoHolder(true))
                            } else if (GameStatusRules.containsId(type)) {
                                EventBus.getDefault().post(GameRoomState(false))
                            } else if (type == 113) {
                                EventBus.getDefault().post(GameInfoState(true))
                            } else if (type == 115 || type == 116) {
                                EventBus.getDefault().post(FellowStarRoomOpenOrCloseEvent(true, false))
                            }
                        }

                        val mGroupStatusManager = GroupStatusManager.getInstance()
                        // Stored whatever the play status is, as long as playStatus was present
                        // and, with the config on and the expected status matched, playType as
                        // well.
                        mGroupStatusManager.sessionId = jsonContent.getString("playSign")
                    }
                } catch (e: JSONException) {
                    if (KgLog.isLogEnabled()) e.printStackTrace()
                }

                // Runs after the try block, so the game info fetch happens even if the payload
                // failed to parse.
                GameInfoViewModel().fetchGameInfo(GroupStatusManager.getInstance().categoryId, fragment.baseActivity!!::class.java, false)

            }
            305805 -> {
                val relationMsg: YSRelationMsg = JsonUtils2.fromJson(event!!.content, YSRelationMsg::class.java)
                relationMsg?.content?.let {
                    mRelationCeleDelegate.onRelationMessage(it)
                }
            }
            305804 // 关系更新：接收或拒绝
            -> try {
                val josnRecord = JSONObject(event!!.content)
                val json = josnRecord.optJSONObject("content")

                if (json != null) {
                    val entity = JsonUtils2.fromJson(json.toString(), RelationUpdateEntity::class.java)
                    if (entity != null) {
                        // Receive types open the invite dialog, refuse types show a toast only
                        // when a message is present, and any other type is dropped.
                        if (entity.isReceiveType) {
                            dispatchRelationUpdate(entity)
                        } else if (entity.isRefuseType) {
                            val noticeMsg = entity.message
                            if (!TextUtils.isEmpty(noticeMsg)) {
                                showNotice(noticeMsg)
                            }
                        }
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            305808 -> {
                val upgradeMsg: YSRelationUpgradeMsg = JsonUtils2.fromJson(event!!.content, YSRelationUpgradeMsg::class.java)
                upgradeMsg?.content?.let {
                    // The upgrade view is shown for every upgrade message; the chat notice below
                    // is added only for the user's own relations.
                    mRelationUpgradeDelegate.showUpgrade(it)

                    // 自己参与的关系升级时，在消息列表中插入提示
                    if (YSFacade.isLoggedIn() && (it.getKugouId().toLong() == YSFacade.getKugouId().toLong() || it.getIntiKugouId().toLong() == YSFacade.getKugouId().toLong())) {
                        val msg = "恭喜你 和 ${if (it.getKugouId().toLong() == YSFacade.getKugouId().toLong()) it.getIntiNickName() else it.getNickName()} 的${it.getRelationFirstName()} 关系升温至 Lv.${it.getNowLevel()}，"
                        var msgJson = msg

                        // The text is wrapped as JSON with content and msgtype. If building the
                        // JSON throws, msgJson keeps the plain text and is still passed on.
                        try {
                            val json = JSONObject()
                            json.put("content", msg)
                            json.put("msgtype", 2147483634)
                            msgJson = json.toString()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        if (!TextUtils.isEmpty(msgJson)) {
                            // The msgtype given here matches the one in the JSON, and the result
                            // is wrapped in a one-element list because addMessages takes a list.
                            val uiMsg = KuqunMsgBuilder.getMsgForUI(
                                    GroupStatusManager.getInstance().groupId,
                                    2147483634,
                                    0L,
                                    msgJson
                            )
                            val msgList = ArrayList<KuqunMsgEntityForUI>(1)
                            msgList.add(uiMsg)
                            fragment.addMessages(msgList)
                        }

                    }
                }
            }
            305809 -> {
                try {
                    val jsonContent = JSONObject(event!!.content).optJSONObject("content")
                    val releaseMsg = jsonContent.getString("msg")
                    val releaseType = jsonContent.getInt("type")
                    // Only type 1 with a non-empty message opens the dialog; other types are
                    // ignored.
                    if (!TextUtils.isEmpty(releaseMsg) && releaseType == 1) {
                        AdapterManager.getInstance().dialogAdapter.createDialogWithNeutral(
                                getContext(),
                                "关系解除通知",
                                releaseMsg,
                                "查看我的关系",
                                "我知道了",
                                object : DialogFactory.DialogActionListener {
                                    // The positive button dismisses the dialog and then reloads
                                    // the relationship list; the negative button only dismisses
                                    // it.
                                    override fun onPositive(dialog: DialogInterface?) {
                                        dialog?.dismiss()
                                        refreshMyRelationship()
                                    }

                                    override fun onNegative(dialog: DialogInterface?) {
                                        dialog?.dismiss()
                                    }
                                })
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            // KTV room codes are forwarded with the raw event; parsing is left to the panel, and a
            // missing panel makes each call a no-op.
            305817 -> fragment?.ktvRoomPanel?.onRoomChangedSocket(event)
            305818 -> fragment?.ktvRoomPanel?.onSingQuestionSocket(event)
            305819 -> fragment?.ktvRoomPanel?.onMicOperateSocket(event)
            305820 -> fragment?.ktvRoomPanel?.onSongChangedSocket(event)
            305821 -> fragment?.ktvRoomPanel?.onMicLayoutSocket(event)
            305816 -> fragment?.ktvRoomPanel?.onInviteGuestSocket(event)

            305841,
            305840,
            305843,
            305842,
            305844,
            305845,
            305847
            ->
                fragment?.ktvChorusPanel?.onSocketMessage(event)
        }
    }

    // 是否开启派对配置
    private fun isPartyConfigEnabled(): Boolean {
        // Any stored value other than 1 disables party handling, and an absent key defaults to 1,
        // which counts as enabled.
        return AppConfig.loadCacheFile().getIntOrDefault(
                KuqunConfigKeys.partyConfig, 1
        ) == 1
    }

    // 全局提示消息
    private fun showNotice(msg: String) {
        // The toast is skipped when the fragment is detached, so late socket messages do not try
        // to show UI.
        if (fragment.isAttached) {
            fragment.showToastText(msg)
        }
    }

    fun dispatchRelationUpdate(entity: RelationUpdateEntity?) {
        entity?.let {
            mReceiveInviteDialogDelegate.showInvite(it)
        }
    }

    fun requestRelation(kugouId: Long) {
        // The target user is requested against the current teamId from GroupStatusManager, the
        // same id the 305803 branch compares roomId with.
        mRelationRequestDelegate.requestRelations(GroupStatusManager.getInstance().teamId, kugouId)
    }

    fun refreshMyRelationship() {
        mMyRelationshipDelegate.refresh()
    }

    fun refreshMicUserList() {
        mMicUserListDelegate.showMicUsers()
    }

    fun pauseDelegates() {
        // All helper dialogs are closed first. The two dismissDialog calls also create those
        // delegates if they were never used.
        DialogHelper.dismissAll(null)
        mMicUserListDelegate?.dismissDialog()
        mMyRelationshipDelegate?.dismissDialog()
    }

    fun showText(text: String?) {
        text?.let {
            fragment?.sendTextMessage(it)
        }
    }

    /**
     * greenrobot EventBus delivers PrCountEntity here on the main thread when this object is
     * registered. Events are ignored once the fragment is unusable.
     */
    fun onEventMainThread(e: PrCountEntity?) {
        if (isFragmentUnusable) {
            return
        }

        if (e != null) {
            // A count of exactly 1 treats total as the user id to request a relation with. Any
            // other count, including 0, reloads the relationship list instead.
            if (e.count == 1) {
                requestRelation(e.total)
            } else {
                refreshMyRelationship()
            }
        }
    }

    override fun handleMessage(message: Message) {
        super.handleMessage(message)
        // The codes are 1 to pause, 2 to refresh the mic list, 3 to send obj as chat text, and 4
        // to toast obj. Other codes only reach the base class.
        when (message.what) {
            1 ->
                pauseDelegates()
            2 ->
                refreshMicUserList()
            3 ->
                showText(message.obj as String?)
            4 -> {
                // The type check guards the cast, and the toast is shown only while the fragment
                // is attached, matching showNotice.
                if (message.obj is String && fragment?.isAttached == true) {
                    fragment.showToastText(message.obj as String)
                }
            }
        }
    }

    override fun getLogTag(): String {
        return "YSRelationAllDelegate"
    }
}
