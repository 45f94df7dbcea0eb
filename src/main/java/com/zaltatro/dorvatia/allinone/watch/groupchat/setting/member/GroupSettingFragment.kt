/*
 * Shows a group chat's settings as a list of rows and turns taps on those rows into server calls
 * or navigation. The fragment first reads the group detail passed in its arguments, then requests
 * the member list and after that the group detail, in that order, filling one shared list of
 * GroupSettingState rows that SettingItemAdapter renders. The set of rows comes from
 * GroupConfigManager for the current role and is rebuilt when the server reports a different role.
 * Toggle rows flip a 0/1 flag on the server, write it back into the row's detail and post a
 * GroupInfoUpdateEvent, and a "removeMember" event triggers a fresh member request.
 */
package com.zaltatro.dorvatia.allinone.watch.groupchat.setting.member

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.common.base.page.PageInfoAnnotation
import com.zaltatro.dorvatia.allinone.res.R
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.BaseFragment
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.common.widget.common.FixLinearLayoutManager
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.groupchat.launcher.GroupChatRouter
import com.zaltatro.dorvatia.allinone.watch.groupchat.setting.adapter.SettingItemAdapter
import com.zaltatro.dorvatia.allinone.watch.groupchat.setting.dialog.FollowConditionDialog
import com.zaltatro.dorvatia.allinone.watch.groupchat.setting.dialog.GroupNameDialog
import com.zaltatro.dorvatia.allinone.watch.groupchat.setting.holder.SettingViewHolder
import com.zaltatro.dorvatia.allinone.watch.groupchat.setting.model.GroupSettingState
import com.zaltatro.dorvatia.groupchat.GroupChatApi
import com.zaltatro.dorvatia.groupchat.GroupConfigManager
import com.zaltatro.dorvatia.groupchat.GroupInfoUpdateEvent
import com.zaltatro.dorvatia.groupchat.entity.GroupInfoEntity
import com.zaltatro.dorvatia.groupchat.setting.GroupSettingDelegate
import com.zaltatro.dorvatia.groupchat.setting.entity.GroupDetailEntity
import com.zaltatro.dorvatia.groupchat.setting.entity.GroupMemberEntity
import com.zaltatro.dorvatia.groupchat.setting.entity.GroupMemberListEntity

/**
 * Fragment for the settings page; it is also the click listener for the title bar, and its inner
 * ItemListener handles every row callback from the adapter.
 */
@PageInfoAnnotation(id = 907565512)
class GroupSettingFragment : BaseFragment(), View.OnClickListener {
    /**
     * Bound to the title bar view in initViews and destroyed in onDestroy; updateTitle writes the
     * member count into it.
     */
    private var titleBar: GroupSettingDelegate? = null
    /**
     * Dialog for the follow-condition row; its save callback only redraws the list.
     */
    private var settingHelper: FollowConditionDialog? = null
    /**
     * Dialog for the group-name row; its change callback only redraws the list.
     */
    private var actionHelper: GroupNameDialog? = null
    /**
     * Stays 0 unless the arguments carry a GroupDetailEntity; every API call and route below uses
     * this value.
     */
    private var groupId = 0L
    /**
     * Last member list from requestMembers, kept so rows created by a later rebuild can be given
     * it again.
     */
    private var memberList: GroupMemberListEntity? = null
    /**
     * Starts as the argument entity and is replaced by the server detail; buildSettingItems copies
     * it into each new row, and the dialogs receive it.
     */
    private var groupDetail: GroupDetailEntity? = null

    private var recyclerView: RecyclerView? = null
    private var adapter: SettingItemAdapter? = null
    private val layoutId = R.layout.group_setting_fragment
    /**
     * Chooses which rows GroupConfigManager returns and gates the dissolve action; it holds 3
     * until the arguments or the server supply a value.
     */
    private var role = 3

    /**
     * The adapter holds this same list, so buildSettingItems refills it in place and a
     * notifyDataSetChanged call is all the adapter needs to show the change.
     */
    private val items = mutableListOf<GroupSettingState>()
    /**
     * Listener handed to the adapter for row, header, add, more and member taps.
     */
    private var adapterListener: SettingViewHolder.Listener? = ItemListener()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching, as onCreateView requires; the fragment manager adds the view
        // to the container.
        val view = inflater.inflate(layoutId, container, false)
        // Reads the arguments before any view setup so groupId and role are set before
        // onViewCreated starts the requests.
        onHeaderClick()
        initViews(view)
        return view
    }

    /**
     * If the argument is missing, groupDetail stays null and groupId and role keep their defaults.
     */
    protected fun onHeaderClick() {
        arguments?.getParcelable<GroupDetailEntity>("group_detail_entity")
            ?.let {
                groupDetail = it
                groupId = it.groupId
                role = it.role
            }
    }

    /**
     * Wires the title bar, the vertical list and the two dialogs; it starts no requests.
     */
    private fun initViews(view: View) {
        titleBar = GroupSettingDelegate(mActivity).apply {
            bindView(view.findViewById<View>(R.id.group_setting_title_bar))
            setTitle("群聊设置")
            setActionClickListener(this@GroupSettingFragment)
            setTextVisible(false)
        }
        recyclerView = view.findViewById<RecyclerView>(R.id.group_setting_recycler)?.apply {
            layoutManager = FixLinearLayoutManager(context, RecyclerView.VERTICAL, false)
        }
        // The adapter receives the shared items list, which is still empty at this point, so
        // nothing shows until a request callback builds the rows.
        adapter = SettingItemAdapter(items, adapterListener)

        recyclerView?.adapter = adapter
        // Both dialog callbacks just redraw the rows; no new request is made after a dialog
        // reports a change.
        actionHelper = GroupNameDialog(object : GroupNameDialog.GroupNameCallback {
            override fun onChanged() {
                adapter?.notifyDataSetChanged()
            }
        })
        settingHelper = FollowConditionDialog(object : FollowConditionDialog.OnSettingSavedListener {
            override fun onSettingSaved() {
                adapter?.notifyDataSetChanged()
            }
        })
    }

    /**
     * The count comes from the server total, so a total of 25 gives the base title followed by
     * （25）.
     */
    private fun updateTitle(memberCount: Int) {
        titleBar?.setTitle("群聊设置（$memberCount）")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Requests start once the view exists, because their callbacks write into the adapter and
        // title bar created in onCreateView.
        loadData()
    }

    private fun loadData() {
        requestMembers()
    }

    override fun onDestroy() {
        super.onDestroy()
        adapterListener = null
        titleBar?.destroy()
    }

    /**
     * Always passes 1 as the first argument, together with groupId. Success, failure and network
     * error all end by calling requestGroupDetail, so the detail is fetched whatever happens to
     * the member list.
     */
    private fun requestMembers() {
        GroupChatApi.getGroupMemberList(1, groupId, object : NetworkCallbacks.ObjectCallback<GroupMemberListEntity>() {
            override fun onSuccess(d: GroupMemberListEntity?) {
                // Stops when the host page is gone, so no views are touched after it is torn down.
                if (isHostInvalid()) {
                    return
                }
                // A null body is treated as a failure, which still goes on to the detail request.
                if (d == null) {
                    this.onFail(-1, "")
                    return
                }
                memberList = d
                // Rows are built only the first time; later results reuse the existing row
                // objects.
                if (items.isEmpty()) {
                    buildSettingItems()
                }
                for (item in items) {
                    item.memberList = d
                }
                // The title uses d.total, not the length of any list in the response.
                updateTitle(d.total)
                adapter?.notifyDataSetChanged()
                requestGroupDetail()
            }

            override fun onFail(errorCode: Int?, errorMessage: String?) {
                requestGroupDetail()
            }

            // Routed through onFail so a network error still moves on to the detail request.
            override fun onNetworkError() {
                this.onFail(-1, "")
            }
        })
    }

    /**
     * Second step of the load, and also the step where a role change is picked up; on success the
     * detail is broadcast to other listeners.
     */
    private fun requestGroupDetail() {
        GroupChatApi.getGroupDetail(groupId, object : NetworkCallbacks.ObjectCallback<GroupDetailEntity>() {
            override fun onSuccess(d: GroupDetailEntity?) {
                if (isHostInvalid()) {
                    return
                }
                if (d == null) {
                    this.onFail(-1, "")
                    return
                }
                groupDetail = d
                // On a first build groupDetail already holds d, so buildSettingItems copies the
                // server detail into every new row.
                if (items.isEmpty()) {
                    buildSettingItems()
                }
                // A changed role needs a different row set. With role 3 from the arguments and 1
                // from the server, the rows are rebuilt for role 1, and because the new objects
                // have no member list the stored one is given to them again. The new rows get d
                // through groupDetail during the rebuild.
                if (role != d.role) {
                    role = d.role
                    buildSettingItems()
                    // Reload memberList for new item set
                    val members = memberList
                    if (members != null) {
                        for (item in items) {
                            item.memberList = members
                        }
                    }
                } else {
                    // Same role: the existing rows keep their objects and only receive the new
                    // detail.
                    for (item in items) {
                        item.detail = d
                    }
                }
            
                adapter?.notifyDataSetChanged()
                // Posted after the local update so other screens get the same detail object the
                // rows now show.
                EventBus2.getDefault().post(GroupInfoUpdateEvent.createGroupDetailUpdate(d))
            }

            override fun onFail(errorCode: Int?, errorMessage: String?) {
                if (isHostInvalid()) {
                    return
                }
                // On failure rows are built only if none exist yet, so the page is not left blank;
                // they then carry the argument detail, or none if there was no argument.
                if (items.isEmpty()) {
                    buildSettingItems()
                    adapter?.notifyDataSetChanged()
                }
            }

            override fun onNetworkError() {
                this.onFail(-1, "")
            }
        })
    }

    /**
     * Replaces the rows with one per config entry for the current role. Each entry's type goes
     * into item.role, which ItemListener switches on, and its name into keyword, and pageIndex
     * records the role used. A null config leaves the list empty. Member lists are not set here,
     * so callers must apply them afterwards.
     */
    private fun buildSettingItems() {
        items.clear()
        val it = GroupConfigManager.getInstance().getGroupSettings(role)
        if (it != null) {
            for (status in it) {
                val item = GroupSettingState()
                item.role = status.type
                item.keyword = status.name
                item.pageIndex = role
                // Rows get no detail while none is known; the toggle handlers treat that as a
                // current value of 0.
                if (groupDetail != null) {
                    item.detail = groupDetail!!
                }
                items.add(item)
            }
        }
    }

    /**
     * Handles title bar clicks; only the back button has an effect.
     */
    override fun onClick(v: View?) {
        val viewId = v?.id
        when (viewId) {
            R.id.title_bar_back -> {
                closePageInternal()
            }

            R.id.title_bar_action -> {
            }
        }
    }

    /**
     * Finishes the hosting activity instead of popping the fragment, skipped once the fragment is
     * detached.
     */
    private fun closePageInternal() {
        if (!isDetached) {
            activity?.finish()
        }
    }

    /**
     * Reacts to group update events; a null event or an empty key is ignored, and only
     * "removeMember" does anything.
     */
    fun onEventMainThread(event: GroupInfoUpdateEvent?) {
        if (event == null || TextUtils.isEmpty(event.key)) {
            return
        }
        if ("removeMember" == event.key) {
            // Fetches the member list again so the count and member rows reflect the removal;
            // failures are ignored.
            GroupChatApi.getGroupMemberList(1, groupId, object : NetworkCallbacks.ObjectCallback<GroupMemberListEntity>() {
                override fun onSuccess(d: GroupMemberListEntity?) {
                    if (isHostInvalid()) {
                        return
                    }
                    if (d == null) {
                        this.onFail(-1, "")
                        return
                    }
                    // The rows get the new list here, while the memberList field is left as it
                    // was.
                    for (item in items) {
                        item.memberList = d
                    }
                    updateTitle(d.total)
                    adapter?.notifyDataSetChanged()
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {
                }

                override fun onNetworkError() {
                    this.onFail(-1, "")
                }
            })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Turns adapter callbacks into dialogs, server calls or navigation; row taps are matched on
     * the config type stored in item.role.
     */
    inner class ItemListener : SettingViewHolder.Listener {

        override fun onItemClick(item: GroupSettingState?) {
            if (item == null) {
                return
            }
            val type = item.role
            when (type) {
                // Opens the name dialog; its callback redraws the rows afterwards.
                GroupConfigManager.typeGroupName() -> {
                    if (actionHelper != null) {
                        actionHelper?.show(context, groupId, groupDetail)
                    }
                    return
                }
    
                GroupConfigManager.typeMsgNotNotice() -> {
                    // Flips the stored flag: a current value of 1 sends 0, and anything else,
                    // including a row with no detail, sends 1.
                    val value = if (item.detail != null && item.detail!!.msgNotNotice == 1) 0 else 1
                    GroupChatApi.setMsgNotNotice(groupId, value, object : NetworkCallbacks.BaseStringCallback() {
                        override fun onSuccess(data: String?) {
                            if (isHostInvalid()) {
                                return
                            }
                            if (item.detail != null) {
                                // Written back only after the server accepts it, so the row never
                                // shows a value that failed to save.
                                item.detail!!.msgNotNotice = value
                            }
                            adapter?.notifyDataSetChanged()
                            val entity = GroupInfoEntity()
                            entity.groupId = groupId
                            entity.msgNotNotice = value
                            // Other screens learn the new value through the event, keyed by
                            // groupId.
                            EventBus2.getDefault().post(GroupInfoUpdateEvent.createMsgNotNoticeUpdate(groupId, value))
                        }

                        override fun onFail(errorCode: Int?, errorMessage: String?) {
                            if (isHostInvalid()) {
                                return
                            }
                            // The server message is shown when present, otherwise a fixed failure
                            // text.
                            if (TextUtils.isEmpty(errorMessage)) {
                                FxToast.showMessage(activity, "设置失败")
                            } else {
                                FxToast.showMessage(activity, errorMessage)
                            }
                        }

                        override fun onNetworkError() {
                            // A network error goes through onFail with an empty message, so the
                            // fixed failure text is shown.
                            this.onFail(-1, "")
                        }
                    })
                }
    
                GroupConfigManager.typeGroupPage() -> {
                    // Opens the full member list page for this group.
                    GroupChatRouter.openGroupMemberList(context, groupId)
                }
    
                GroupConfigManager.typeFollowCondition() -> {
                    if (settingHelper != null) {
                        // The dialog gets the current groupDetail, which may still be null before
                        // any detail has loaded.
                        settingHelper?.show(context, groupDetail, groupId)
                    }
                }
    
                GroupConfigManager.typeNeedApprove() -> {
                    // Same flip rule as the notice toggle, applied to needApprove.
                    val value = if (item.detail != null && item.detail!!.needApprove == 1) 0 else 1
                    GroupChatApi.setNeedApprove(groupId, value, object : NetworkCallbacks.BaseStringCallback() {
                        override fun onSuccess(data: String?) {
                            if (isHostInvalid()) {
                                return
                            }
                            if (item.detail != null) {
                                item.detail!!.needApprove = value
                            }
            
                            adapter?.notifyDataSetChanged()
                            // Broadcasts the approval setting once the server has accepted it.
                            EventBus2.getDefault().post(GroupInfoUpdateEvent.createNeedApproveUpdate(groupId, value))
                        }

                        override fun onFail(errorCode: Int?, errorMessage: String?) {
                            if (isHostInvalid()) {
                                return
                            }
                            if (TextUtils.isEmpty(errorMessage)) {
                                FxToast.showMessage(activity, "设置失败")
                            } else {
                                FxToast.showMessage(activity, errorMessage)
                            }
                        }

                        override fun onNetworkError() {
                            this.onFail(-1, "")
                        }
                    })
                }
    
                GroupConfigManager.typeLiveNotice() -> {
                    // Same flip rule, applied to liveNotice.
                    val value = if (item.detail != null && item.detail!!.liveNotice == 1) 0 else 1
                    GroupChatApi.setLiveNotice(groupId, value, object : NetworkCallbacks.BaseStringCallback() {
                        override fun onSuccess(data: String?) {
                            if (isHostInvalid()) {
                                return
                            }
                            if (item.detail != null) {
                                item.detail!!.liveNotice = value
                            }
            
                            adapter?.notifyDataSetChanged()
                            // Broadcasts the live notice setting once the server has accepted it.
                            EventBus2.getDefault().post(GroupInfoUpdateEvent.createLiveNoticeUpdate(groupId, value))
                        }

                        override fun onFail(errorCode: Int?, errorMessage: String?) {
                            if (isHostInvalid()) {
                                return
                            }
                            if (TextUtils.isEmpty(errorMessage)) {
                                FxToast.showMessage(activity, "设置失败")
                            } else {
                                FxToast.showMessage(activity, errorMessage)
                            }
                        }

                        override fun onNetworkError() {
                            this.onFail(-1, "")
                        }
                    })
                }
    
                GroupConfigManager.typeDynamicPublish() -> {
                    // Same flip rule, applied to dynamicPublish.
                    val value = if (item.detail != null && item.detail!!.dynamicPublish == 1) 0 else 1
                    GroupChatApi.setDynamicPublish(groupId, value, object : NetworkCallbacks.BaseStringCallback() {
                        override fun onSuccess(data: String?) {
                            if (isHostInvalid()) {
                                return
                            }
                            if (item.detail != null) {
                                item.detail!!.dynamicPublish = value
                            }
            
                            adapter?.notifyDataSetChanged()
                            // Broadcasts the dynamic publish setting once the server has accepted
                            // it.
                            EventBus2.getDefault().post(GroupInfoUpdateEvent.createDynamicPublishUpdate(groupId, value))
                        }

                        override fun onFail(errorCode: Int?, errorMessage: String?) {
                            if (isHostInvalid()) {
                                return
                            }
                            if (TextUtils.isEmpty(errorMessage)) {
                                FxToast.showMessage(activity, "设置失败")
                            } else {
                                FxToast.showMessage(activity, errorMessage)
                            }
                        }

                        override fun onNetworkError() {
                            this.onFail(-1, "")
                        }
                    })
                }
    
                GroupConfigManager.typeReport() -> {
                    // Opens the report page for this group with the fixed arguments 3 and null.
                    DorvatiaRouter.showReportActivityWithStars(activity, groupId, 3, null)
                }
    
                GroupConfigManager.typeDissolve() -> {
                    // Only a role of 1 gets the confirmation dialog; for any other role this tap
                    // does nothing.
                    if (role == 1) {
                        DialogUtils.showConfirmDialog(context, "", "确定解散本群?", "确定", "取消", object : DialogUtils.DialogClickListener {
                            override fun onOKClick(dialog: DialogInterface?) {
                                // Runs only after the user confirms; on success a status of 1 is
                                // posted before the page closes.
                                GroupChatApi.leaveFansGroup(groupId, object : NetworkCallbacks.BaseStringCallback() {
                                    override fun onSuccess(data: String?) {
                                        if (isHostInvalid()) {
                                            return
                                        }
                                        EventBus2.getDefault().post(GroupInfoUpdateEvent.createStatusUpdate(groupId, 1))
                                        closePageInternal()
                                    }

                                    override fun onFail(errorCode: Int?, errorMessage: String?) {
                                        if (isHostInvalid()) {
                                            return
                                        }
                                        FxToast.showToast(activity, "解散群聊失败", 0, 1)
                                    }

                                    override fun onNetworkError() {
                                        this.onFail(-1, "")
                                    }
                                })
                                // The dialog closes as soon as the request is sent, without
                                // waiting for the result.
                                dialog?.dismiss()
                            }

                            override fun onCancelClick(dialog: DialogInterface?) {
                            }
                        })
                    }
                }
    
                GroupConfigManager.typeQuit() -> {
                    // Asks for confirmation before leaving; any role reaches this branch.
                    DialogUtils.showConfirmDialog(context, "", "确定退出本群?", "确定", "取消", object : DialogUtils.DialogClickListener {
                        override fun onOKClick(dialog: DialogInterface?) {
                            GroupChatApi.leaveFansGroup(groupId, object : NetworkCallbacks.BaseStringCallback() {
                                override fun onSuccess(data: String?) {
                                    if (isHostInvalid()) {
                                        return
                                    }
                                    // Posts a status of -1 so other screens can react, then closes
                                    // the page.
                                    EventBus2.getDefault().post(GroupInfoUpdateEvent.createStatusUpdate(groupId, -1))
                                    closePageInternal()
                                }

                                override fun onFail(errorCode: Int?, errorMessage: String?) {
                                    if (isHostInvalid()) {
                                        return
                                    }
                                    FxToast.showToast(activity, "退出群聊失败", 0, 1)
                                }

                                override fun onNetworkError() {
                                    this.onFail(-1, "")
                                }
                            })
                            // The dialog closes right away, and a failure only shows a toast.
                            dialog?.dismiss()
                        }

                        override fun onCancelClick(dialog: DialogInterface?) {
                        }
                    })
                }
            }
        }

        override fun onHeaderClick() {
            // The header and add callbacks open the same manage page and differ only in the
            // boolean flag.
            GroupChatRouter.openGroupManage(context, role, false, groupId)
        }

        override fun onAddClick() {
            GroupChatRouter.openGroupManage(context, role, true, groupId)
        }

        override fun onMoreClick() {
            // Opens the member settings page for this group.
            GroupChatRouter.openGroupMemberSetting(context, groupId)
        }

        override fun onMemberClick(entity: GroupMemberEntity?) {
            // Taps that come too close together are dropped, which keeps one quick double tap from
            // opening two profile pages.
            if (!ClickThrottle.tryAcquire1000ms()) {
                return
            }
            if (entity != null) {
                // Entities whose isMystics is true open no profile page; the others open one for
                // their user id.
                if (!entity.isMystics) {
                    AppFacade.showKugouUserInfo(context, entity.kugouId, 2, 0)
                }
            }
        }
    }
}
