/*
 * Shows a paged list of group members or fans with multi-select and runs one batch action on the
 * selection: adding admins, removing admins, inviting fans or deleting members. The mode is fixed
 * once setupViews has looked up the sort selector and read the page type. loadPage, the header
 * setup and the action-button refresh all branch on those same two checks. A non-null first-page
 * response clears members and selectedMembers before appending, and every load reports its item
 * count to the pager. Adapter selection callbacks keep selectedMembers in step and relabel the
 * action button with the count, and each successful batch call finishes the activity and shows a
 * toast.
 */
package com.zaltatro.dorvatia.allinone.watch.groupchat.setting.member

import android.content.DialogInterface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.zaltatro.common.base.page.PageInfoAnnotation
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.resource.R
import com.zaltatro.dorvatia.allinone.watch.groupchat.launcher.GroupChatRouter
import com.zaltatro.dorvatia.allinone.watch.groupchat.setting.adapter.MemberListAdapter
import com.zaltatro.dorvatia.allinone.watch.groupchat.setting.viewholder.GroupMemberViewHolder
import com.zaltatro.dorvatia.groupchat.GroupChatApi
import com.zaltatro.dorvatia.groupchat.GroupInfoUpdateEvent
import com.zaltatro.dorvatia.groupchat.setting.entity.GroupMemberEntity
import com.zaltatro.dorvatia.groupchat.setting.entity.GroupMemberListEntity
import com.zaltatro.dorvatia.groupchat.setting.entity.InviteFansListEntity

/**
 * Invite pages (isInvitePage) pick members to add as admins. Every other pageType, including 0,
 * runs the admin-removal flow.
 *
 * When the layout carries the sort selector (member_sort_text), the page is the fans list
 * instead: invite pages invite fans, sorted by sortType, and the other pages list group members
 * for deletion. Invite mode shows the sort selector and hides the title; member mode does the
 * reverse.
 */
@PageInfoAnnotation(id = 829082924)
class GroupMemberListFragment : BaseGroupMemberFragment(),
    View.OnClickListener {

    private val layoutResId: Int = R.layout.fx_group_member_list_fragment
    /**
     * The live backing list handed to MemberListAdapter in setupAdapter. Each change to it is
     * followed by notifyDataSetChanged.
     */
    private val members = mutableListOf<GroupMemberEntity>()
    /**
     * Entities picked in the adapter, in pick order. Every batch call sends their ids through
     * toKugouIdArray, and a successful removal or deletion drops them from members.
     */
    private val selectedMembers = mutableListOf<GroupMemberEntity>()
    private var adapter: MemberListAdapter? = null

    /**
     * Built the first time the action button is refreshed, then reused. Its color comes from
     * whichever refresh path builds it, and that path does not change for the fragment's lifetime
     * because isFansList does not change.
     */
    private var confirmBackground: GradientDrawable? = null

    // 1 = recent follow, 2 = fans level, 3 = heat rank
    private var sortType: Int = 1
    private var sortTextView: TextView? = null
    private var titleView: TextView? = null
    /**
     * Created on the first tap of the sort selector and reused on later taps.
     */
    private var sortPopup: PopupBuilder? = null

    protected fun getMembers(): List<GroupMemberEntity> = members

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // setupViews runs here, before the view is returned, so the base onViewCreated finds
        // pageCallback ready for the first refresh.
        val view = inflater.inflate(layoutResId, container, false)
        setupViews(view)
        return view
    }

    override fun setupViews(view: View) {
        super.setupViews(view)
        // Looked up before setupHeader, because setupHeader and every later isFansList check
        // depend on whether this view exists in the inflated layout.
        sortTextView = view.findViewById(R.id.member_sort_text)
        sortTextView?.setOnClickListener(this)
        setupHeader(view)

        titleView = view.findViewById(R.id.member_title_text)

        if (isFansList()) {
            if (isInvitePage()) {
                sortTextView?.visibility = View.VISIBLE
                titleView?.visibility = View.GONE
            } else {
                sortTextView?.visibility = View.GONE
                titleView?.visibility = View.VISIBLE
                titleView?.setText("群聊成员")
            }
        }
    }

    /**
     * The fans list layout is the one with the sort selector.
     */
    private fun isFansList(): Boolean = sortTextView != null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after setupViews, so sortTextView exists and gets its label. Sorting starts from 1
        // every time the view is recreated.
        resetSortToRecent()
    }

    fun resetSortToRecent() {
        sortType = 1
        sortTextView?.setText("最近关注")
    }

    /**
     * Example: a total of 25 gives both the header title and titleView a count suffix of 25.
     * Invite pages leave both titles as they are.
     */
    private fun updateMemberCountTitle(total: Int) {
        if (!isInvitePage()) {
            getGroupSettingDelegate()?.setTitle("群成员（$total）")
            titleView?.setText("群聊成员（$total）")
        }
    }

    /**
     * Fans mode binds the other title bar and returns early. Otherwise the header is bound to
     * fx_header_view with its action disabled, and a selection later enables it through
     * refreshActionButtonState.
     */
    private fun setupHeader(view: View) {
        if (isFansList()) {
            setupFansHeader(view)
            return
        }
        getGroupSettingDelegate()?.apply {
            bindView(view.findViewById(R.id.fx_header_view))
            setTextEnabled(false)
            setTextColor(context2.resources.getColor(R.color.fx_color_text))
            if (isInvitePage()) {
                setTitle("添加管理员")
                setActionClickListener(this@GroupMemberListFragment)
                setTextVisible(true)
                setText("完成")
            } else {
                setTitle("移除管理员")
                setActionClickListener(this@GroupMemberListFragment)
                setTextVisible(true)
                setText("确认移除")
            }
        }
    }

    /**
     * PageCallback.isDataEmpty reads this to decide whether the empty state shows.
     */
    override fun isEmptyList(): Boolean {
        return members.isEmpty()
    }

    override fun setupAdapter() {
        // Role and page type come from the arguments here, because the base setupViews calls
        // readArguments before setupAdapter.
        adapter = MemberListAdapter(getMyRole(), getPageType(), members)
        adapter?.setListener(object : GroupMemberViewHolder.OnMemberSelectListener {
            override fun onMemberSelected(entity: GroupMemberEntity?) {
                entity?.apply {
                    // The entity's mSelected flag decides whether it is added or removed. Removing
                    // an entity that is not in the list changes nothing, and no duplicate check is
                    // made when adding.
                    if (mSelected) {
                        selectedMembers.add(this)
                    } else {
                        selectedMembers.remove(this)
                    }
                    refreshActionButtonState()
                }
            }
        })
        getRecyclerView()?.adapter = adapter
    }

    private fun refreshActionButtonState() {
        if (isFansList()) {
            refreshFansActionState()
            return
        }
        // Lazily builds the rounded background that a non-empty selection shows. It is created
        // once and shared with both label states.
        if (confirmBackground == null) {
            val disabledBtn = GradientDrawable()
            disabledBtn.cornerRadius =
                DisplayUtils.dipToPx(context, 30f).toFloat()
            context?.resources?.apply {
                disabledBtn.setColor(getColor(R.color.fx_color_text))
            }
            confirmBackground = disabledBtn
        }
        if (isInvitePage()) {
            getGroupSettingDelegate()?.apply {
                setText("完成")
                // Example: with 2 selected, the label gets a "(2)" suffix, the text is enabled and
                // the rounded background is shown. At 0 the plain label returns, disabled and with
                // no background.
                if (selectedMembers.size <= 0) {
                    setTextEnabled(false)
                    setTextColor(context2.resources.getColor(R.color.fx_color_text))
                    setBackground(null)
                } else {
                    setText("完成(${selectedMembers.size})")
                    setTextEnabled(true)
                    setTextColor(context2.resources.getColor(R.color.fx_font_color_primary))
                    setBackground(confirmBackground)
                }
            }
        } else {
            getGroupSettingDelegate()?.apply {
                setText("确定移除")
                if (selectedMembers.size <= 0) {
                    setTextEnabled(false)
                    setTextColor(context2.resources.getColor(R.color.fx_color_text))
                    setBackground(null)
                } else {
                    setText("确定移除(${selectedMembers.size})")
                    setTextEnabled(true)
                    setTextColor(context2.resources.getColor(R.color.fx_font_color_primary))
                    setBackground(confirmBackground)
                }
            }
        }
    }

    override fun loadPage(request: ListPageBase.PageRequest) {
        if (isFansList()) {
            loadFansPage(request)
            return
        }
        if (isInvitePage()) {
            // Invite pages choose new admins from all group members, so they load the member list.
            // Other pages load the current admins to pick from for removal.
            GroupChatApi.getGroupMemberList(request.page,
                    getGroupId(), object : NetworkCallbacks.ObjectCallback<GroupMemberListEntity>() {
                        fun onMembersLoaded(
                            entity: GroupMemberListEntity?
                        ) {
                            if (isHostInvalid()) return
                            // Only a non-null response touches the list. A first page replaces
                            // earlier items and resets the selection through clearMembers.
                            entity?.also {
                                if (request.isFirstPage) clearMembers()
                                var count = 0
                                val list = it.list
                                if (!list.isNullOrEmpty()) {
                                    members.addAll(list)
                                    count = list.size
                                }
                                adapter?.notifyDataSetChanged()
                                // count is 0 when the page carried no items, which is how the
                                // pager learns the page was empty.
                                getPageCallback()?.notifyLoadSuccess(count, false, lastUpdateTime)
                            }
                        }

                        override fun onFail(
                            errorCode: Int?,
                            errorMessage: String?
                        ) {
                            // Each callback returns before any list or view work when
                            // isHostInvalid() is true.
                            if (isHostInvalid()) return
                            getPageCallback()?.onLoadFail(false, errorCode, errorMessage)
                        }

                        override fun onNetworkError() {
                            if (isHostInvalid()) return
                            getPageCallback()?.onLoadNetworkError()
                        }

                        override fun onSuccess(data: GroupMemberListEntity?) {
                            // data must be a GroupMemberListEntity or null. Any other type throws
                            // ClassCastException.
                            onMembersLoaded(data)
                        }

                    })
        } else {
            // The admin list is handled exactly like the member list above: same clearing on the
            // first page, same appending and same failure reporting.
            GroupChatApi.getGroupAdminList(request.page,
                getGroupId(),
                object : NetworkCallbacks.ObjectCallback<GroupMemberListEntity>() {
                        fun onMembersLoaded(
                            entity: GroupMemberListEntity?
                        ) {
                            if (isHostInvalid()) return
                            entity?.also {
                                if (request.isFirstPage) clearMembers()
                                var count = 0
                                val list = it.list
                                if (!list.isNullOrEmpty()) {
                                    members.addAll(list)
                                    count = list.size
                                }
                                adapter?.notifyDataSetChanged()
                                getPageCallback()?.notifyLoadSuccess(count, false, lastUpdateTime)
                            }
                        }

                        override fun onFail(
                            errorCode: Int?,
                            errorMessage: String?
                        ) {
                            if (isHostInvalid()) return
                            getPageCallback()?.onLoadFail(false, errorCode, errorMessage)
                        }

                        override fun onNetworkError() {
                            if (isHostInvalid()) return
                            getPageCallback()?.onLoadNetworkError()
                        }

                        override fun onSuccess(data: GroupMemberListEntity?) {
                            onMembersLoaded(data)
                        }

                    })
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Back ids finish the activity unless the fragment is detached.
            R.id.fx_main_title_bar_back -> {
                if (!isDetached) {
                    activity?.finish()
                }
            }

            // On invite pages this adds the selection as admins. On other pages it asks to confirm
            // removal. An empty selection does nothing in either case.
            R.id.fx_main_title_bar_right -> {
                if (isInvitePage()) {
                    if (selectedMembers.size > 0) {
                        inviteSelectedFans()
                    }
                } else {
                    if (selectedMembers.size > 0) {
                        showRemoveConfirmDialog()
                    }
                }
            }

            R.id.title_back -> {
                if (!isDetached) {
                    activity?.finish()
                }
            }

            // With nothing selected, invite mode calls GroupChatRouter.openGroupSettings for this
            // group, and with a selection it invites the fans. Member mode opens the delete
            // confirmation only when something is selected.
            R.id.title_action -> {
                if (isInvitePage()) {
                    if (selectedMembers.size <= 0) {
                        GroupChatRouter.openGroupSettings(context, getGroupId())
                    } else {
                        inviteSelectedFansToGroup()
                    }
                } else {
                    if (selectedMembers.size > 0) {
                        showDeleteMemberDialog()
                    }
                }
            }

            R.id.member_sort_text -> {
                // The popup is anchored to the selector itself. showSortPopup returns early if
                // sortTextView is null.
                showSortPopup(sortTextView)
            }

            // Each sort option sets sortType, relabels the selector, closes the popup and
            // refreshes. loadFansPage then sends the new sortType with the request.
            R.id.sort_recent_follow -> {
                sortType = 1
                sortTextView?.setText("最近关注")
                sortPopup?.dismiss()

                getPageCallback()?.refresh(true)
            }

            R.id.sort_fans_level -> {
                sortType = 2
                sortTextView?.setText("粉丝等级")
                sortPopup?.dismiss()

                getPageCallback()?.refresh(true)
            }

            R.id.sort_heat_rank -> {
                sortType = 3
                sortTextView?.setText("热力排行")
                sortPopup?.dismiss()

                getPageCallback()?.refresh(true)
            }

            else -> {}
        }
    }

    /**
     * Sends the ids of the selection to batchAddAdminUsers for this group.
     */
    private fun inviteSelectedFans() {
        GroupChatApi.batchAddAdminUsers(toKugouIdArray(selectedMembers),
                getGroupId(), object : NetworkCallbacks.BaseStringCallback() {
                override fun onSuccess(data: String?) {
                    if (isHostInvalid()) return
                    // The activity is finished first, and the success toast is shown through the
                    // application rather than that activity.
                    if (!isDetached) activity?.finish()
                    FxToast.show(
                        AppFacade.getApplication(),
                        "添加成功",
                        1
                    )
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {
                    if (isHostInvalid()) return
                    // An empty server message falls back to the built-in failure text.
                    FxToast.showInActivity(
                        activity,
                        if (TextUtils.isEmpty(errorMessage)) "添加失败" else errorMessage,
                        0, 1
                    )
                }

                override fun onNetworkError() {
                    // Network errors reuse onFail with -1 and an empty message, so the default
                    // failure text appears.
                    onFail(-1, "")
                }
            })
    }

    private fun showRemoveConfirmDialog() {
        DialogUtils.showConfirmDialog(
            context,
            "",
            "确定移除选中的成员?",
            "确定",
            "取消",
            object : DialogUtils.DialogClickListener {
                override fun onOKClick(dialog: DialogInterface?) {
                    // The request is sent and the dialog dismissed right away. The result arrives
                    // later in the callback below.
                    GroupChatApi.batchRemoveAdminUsers(
                        toKugouIdArray(selectedMembers),
                        getGroupId(),
                        object : NetworkCallbacks.BaseStringCallback() {
                            override fun onSuccess(data: String?) {
                                if (isHostInvalid()) return
                                // removeAll matches by equals, dropping every selected entity from
                                // the list. The selection is then cleared and the button reset
                                // before the activity closes.
                                members.removeAll(selectedMembers)
                                selectedMembers.clear()
                                adapter?.notifyDataSetChanged()
                                refreshActionButtonState()
                                if (!isDetached) activity?.finish()
                                FxToast.show(
                                    AppFacade.getApplication(),
                                    "已成功删除",
                                    1
                                )
                            }

                            override fun onFail(errorCode: Int?, errorMessage: String?) {
                                if (isHostInvalid()) return
                                FxToast.showInActivity(
                                    activity,
                                    if (TextUtils.isEmpty(errorMessage)) "删除失败" else errorMessage,
                                    0, 1
                                )
                            }

                            override fun onNetworkError() {
                                onFail(-1, "")
                            }
                        }
                    )
                    dialog?.dismiss()
                }

                // Cancel does nothing here; the dialog helper handles closing.
                override fun onCancelClick(dialog: DialogInterface?) {
                }
            })
    }

    /**
     * Empties both lists and resets the action button to its no-selection state. The loaders call
     * this before filling a first page.
     */
    private fun clearMembers() {
        members.clear()
        selectedMembers.clear()
        refreshActionButtonState()
    }

    private fun setupFansHeader(view: View) {
        getGroupSettingDelegate()?.let {
            // The fans layout uses setting_title_bar instead of fx_header_view.
            it.bindView(view.findViewById(R.id.setting_title_bar))

            if (isInvitePage()) {
                it.setTitle("邀请粉丝")
                it.setText("邀请记录")
                // In invite mode the action is enabled from the start, so tapping it with no
                // selection reaches the no-selection branch of the click handler.
                it.setTextColor(it.context2.resources.getColor(R.color.action_text_normal))
                it.setTextEnabled(true)
            } else {
                it.setTitle("群成员")
                it.setText("确认删除")
                // In member mode the delete action starts disabled. In invite mode it stays
                // enabled with no selection and opens the invite record. This matches the empty
                // branch of refreshFansActionState.
                it.setTextColor(it.context2.resources.getColor(R.color.action_text_disabled))
                it.setTextEnabled(false)
            }
            // Clicks on the header action are routed to onClick, which branches on the view id.
            it.setActionClickListener(this)
            it.setTextVisible(true)
        }
    }

    private fun refreshFansActionState() {
        // Built once with the disabled action color and shared by both selection states that show
        // a background.
        if (confirmBackground == null) {
            confirmBackground = GradientDrawable().apply {
                setCornerRadius(DisplayUtils.dipToPx(context, 30f).toFloat())
                context?.resources?.let {
                    setColor(it.getColor(R.color.action_text_disabled))
                }
            }
        }
        // The background is built even when the delegate is absent. Without a delegate, nothing
        // else changes.
        val delegate = getGroupSettingDelegate() ?: return
        if (isInvitePage()) {
            if (selectedMembers.size <= 0) {
                delegate.setText("邀请记录")
                delegate.setTextColor(delegate.context2.resources.getColor(R.color.action_text_normal))
                delegate.setTextEnabled(true)
                delegate.setBackground(null)
            } else {
                // Example: with 3 selected, the label gets a "(3)" suffix, uses the selected color
                // and shows the rounded background.
                delegate.setText("确定邀请(${selectedMembers.size})")
                delegate.setTextColor(delegate.context2.resources.getColor(R.color.action_text_selected))
                delegate.setTextEnabled(true)
                delegate.setBackground(confirmBackground)
            }
        } else {
            if (selectedMembers.size <= 0) {
                delegate.setText("确认删除")
                delegate.setTextColor(delegate.context2.resources.getColor(R.color.action_text_disabled))
                delegate.setTextEnabled(false)
                delegate.setBackground(null)
            } else {
                delegate.setText("确定删除(${selectedMembers.size})")
                delegate.setTextColor(delegate.context2.resources.getColor(R.color.action_text_selected))
                delegate.setTextEnabled(true)
                delegate.setBackground(confirmBackground)
            }
        }
    }

    private fun loadFansPage(request: ListPageBase.PageRequest) {
        if (isInvitePage()) {
            // pageSize and sortType are sent only on this path. The other loaders send just the
            // page number and the group id.
            GroupChatApi.getFansInviteList(getGroupId(), request.page, request.pageSize, sortType, object : NetworkCallbacks.ObjectCallback<InviteFansListEntity>() {
                override fun onSuccess(entity: InviteFansListEntity?) {
                    if (isHostInvalid()) return

                    // Unlike the member loaders, a null entity here still clears the list on the
                    // first page and reports success with 0 items.
                    if (request.isFirstPage) {
                        clearMembers()
                    }

                    var dataCount = 0
                    if (entity != null && entity.list != null && entity.list.isNotEmpty()) {
                        members.addAll(entity.list)
                        dataCount = entity.list.size
                    }

                    adapter?.notifyDataSetChanged()

                    getPageCallback()?.notifyLoadSuccess(dataCount, false, lastUpdateTime)
                }

                override fun onNetworkError() {
                    if (isHostInvalid()) return
                    getPageCallback()?.onLoadNetworkError()
                }

                override fun onFail(i: Int?, s: String?) {
                    if (isHostInvalid()) return
                    getPageCallback()?.onLoadFail(false, i, s)
                }
            })
        } else {
            GroupChatApi.getGroupMemberList(request.page, getGroupId(), object : NetworkCallbacks.ObjectCallback<GroupMemberListEntity>() {
                override fun onFail(errorCode: Int?, errorMessage: String?) {
                    if (isHostInvalid()) return
                    getPageCallback()?.onLoadFail(false, errorCode, errorMessage)
                }

                override fun onNetworkError() {
                    if (isHostInvalid()) return
                    getPageCallback()?.onLoadNetworkError()
                }

                override fun onSuccess(listEntity: GroupMemberListEntity?) {
                    if (isHostInvalid()) return
                    // A null response reports nothing to the pager and leaves the list as it is.
                    listEntity?.let {
                        if (request.isFirstPage) {
                            clearMembers()
                        }
                        var dataCount = 0
                        val list = it.list
                        if (!list.isNullOrEmpty()) {
                            members.addAll(list)
                            dataCount = list.size
                        }

                        // The title count comes from total in the response, not from the number of
                        // items loaded so far.
                        updateMemberCountTitle(it.total)
                        adapter?.notifyDataSetChanged()

                        getPageCallback()?.notifyLoadSuccess(dataCount, false, lastUpdateTime)
                    }
                }
            })
        }
    }

    private fun showSortPopup(anchor: View?) {
        anchor ?: return
        // The popup is built only once. Its three option views send their clicks back to onClick,
        // which handles them by id.
        sortPopup ?: run {
            val contentView = View.inflate(activity, R.layout.popup_group_member_sort, null)
            contentView.findViewById<TextView>(R.id.sort_recent_follow).setOnClickListener(this)
            contentView.findViewById<TextView>(R.id.sort_fans_level).setOnClickListener(this)
            contentView.findViewById<TextView>(R.id.sort_heat_rank).setOnClickListener(this)

            sortPopup = PopupBuilder
                    .create()
                    .setContentView(contentView)
                    .setFocusable(true)
                    .setOnDismissListener(object : PopupWindow.OnDismissListener {
                        override fun onDismiss() {
                            // Dismissal by any route restores the down arrow on the selector.
                            sortTextView?.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.sort_arrow_down), null)
                        }
                    })
                    .build()
        }
        // Showing the popup flips the selector's arrow up and drops the popup 4dp below the
        // anchor.
        sortTextView?.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.sort_arrow_up), null)
        sortPopup?.showAsDropDown(anchor, 0, DisplayUtils.dipToPx(context, 4f))
    }

    private fun inviteSelectedFansToGroup() {
        // Sends the ids of the selected fans to batchInviteFans for this group.
        GroupChatApi.batchInviteFans(toKugouIdArray(selectedMembers), getGroupId(), object : NetworkCallbacks.BaseStringCallback() {
            override fun onSuccess(s: String?) {
                if (isHostInvalid()) return

                if (!isDetached) {
                    activity?.finish()
                }
                // The activity closes before the success toast is shown through the application.
                FxToast.show(AppFacade.getApplication(), "邀请成功", 1)
            }

            override fun onFail(errorCode: Int?, errorMessage: String?) {
                if (isHostInvalid()) return

                // An empty message, including the one sent by onNetworkError, falls back to the
                // built-in failure text.
                val msg = if (TextUtils.isEmpty(errorMessage)) "邀请失败" else errorMessage
                FxToast.showInActivity(activity, msg, 0, 1)
            }

            override fun onNetworkError() {
                onFail(-1, "")
            }
        })
    }

    private fun showDeleteMemberDialog() {
        DialogUtils.showConfirmDialog(context, "", "确定移除选中的成员?", "确定", "取消", object : DialogUtils.DialogClickListener {
            override fun onCancelClick(dialog: DialogInterface?) {

            }

            override fun onOKClick(dialog: DialogInterface?) {

                // Deletes the selected members from the group by their ids.
                GroupChatApi.batchDeleteMember(toKugouIdArray(selectedMembers), getGroupId(), object : NetworkCallbacks.BaseStringCallback() {

                    override fun onSuccess(s: String?) {
                        if (isHostInvalid()) return

                        // The local lists and the button are updated before the event is posted
                        // and the activity finishes.
                        members.removeAll(selectedMembers)
                        selectedMembers.clear()
                        adapter?.notifyDataSetChanged()
                        refreshActionButtonState()

                        // Posts a removeMember GroupInfoUpdateEvent with no payload on the default
                        // EventBus2.
                        EventBus2.getDefault().post(GroupInfoUpdateEvent("removeMember", null))

                        if (!isDetached) {
                            activity?.finish()
                        }

                        FxToast.show(AppFacade.getApplication(), "已成功删除", 1)
                    }

                    override fun onFail(errorCode: Int?, errorMessage: String?) {
                        if (isHostInvalid()) return
                        val msg = if (TextUtils.isEmpty(errorMessage)) "删除失败" else errorMessage
                        FxToast.showInActivity(activity, msg, 0, 1)
                    }

                    override fun onNetworkError() {
                        onFail(-1, "")
                    }
                })

                // The dialog is dismissed as soon as the request is sent, without waiting for the
                // response.
                dialog?.dismiss()
            }
        })
    }
}
