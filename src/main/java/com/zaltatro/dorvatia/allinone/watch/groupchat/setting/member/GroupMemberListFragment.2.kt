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
import com.google.gson.Gson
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
 * Invite mode shows the sort selector and hides the title; member mode does the reverse. Both
 * modes share this layout.
 */
@PageInfoAnnotation(id = 390772528)
class GroupMemberListFragment : BaseGroupMemberFragment(), View.OnClickListener {

    private val layoutResId = R.layout.fragment_group_member_list

    // 1 = recent follow, 2 = fans level, 3 = heat rank
    private var sortType: Int = 1
    private var sortTextView: TextView? = null
    private var titleView: TextView? = null
    private var buttonBackground: GradientDrawable? = null
    private val gson = Gson()

    protected val members = mutableListOf<GroupMemberEntity>()
    /**
     * Holds the same entity objects as members, so removeAll on members after a delete matches
     * them. Cleared whenever the first page reloads.
     */
    private val selectedMembers = mutableListOf<GroupMemberEntity>()

    private var memberAdapter: MemberListAdapter? = null

    private var sortPopup: PopupBuilder? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(layoutResId, container, false)
        initViews(view)
        return view
    }

    override fun initViews(view: View) {
        super.initViews(view)
        view?.let {

            setupHeader(it)

            sortTextView = view.findViewById(R.id.member_sort_text)
            sortTextView?.setOnClickListener(this)

            titleView = view.findViewById(R.id.member_title_text)

            if (isInviteMode()) {
                sortTextView?.visibility = View.VISIBLE
                titleView?.visibility = View.GONE
            } else {
                sortTextView?.visibility = View.GONE
                titleView?.visibility = View.VISIBLE
                titleView?.setText("群聊成员")
            }
        }
    }

    override fun isEmptyList(): Boolean {
        return members.isEmpty()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after initViews, so sortTextView exists and gets its label. Sorting starts from 1
        // every time the view is recreated.
        resetSortToRecent()
    }

    fun resetSortToRecent() {
        sortType = 1
        sortTextView?.setText("最近关注")
    }

    override fun setupRecyclerView() {
        memberAdapter = MemberListAdapter(getHostContext(), getScene(), members)
        memberAdapter?.setListener(object : GroupMemberViewHolder.OnMemberSelectListener {
            // The view holder has already flipped mSelected, so the flag gives the new state. The
            // action button label and count follow this list.
            override fun onMemberSelected(entity: GroupMemberEntity?) {
                entity?.let {
                    if (it.mSelected) {
                        selectedMembers.add(it)
                    } else {
                        selectedMembers.remove(it)
                    }
                    refreshActionButtonState()
                }
            }
        })
        getRecyclerView()?.adapter = memberAdapter
    }

    private fun setupHeader(view: View?) {
        getSettingDelegate()?.let {
            it.setLogoView(view?.findViewById(R.id.setting_title_bar))

            if (isInviteMode()) {
                it.setTitle("邀请粉丝")
                it.setText("邀请记录")
                it.setTextColor(it.context2.resources.getColor(R.color.action_text_normal))
                it.setTextEnabled(true)
            } else {
                it.setTitle("群成员")
                it.setText("确认删除")
                // In member mode the delete action starts disabled. In invite mode it stays
                // enabled with no selection and opens the invite record. This matches the empty
                // branch of refreshActionButtonState.
                it.setTextColor(it.context2.resources.getColor(R.color.action_text_disabled))
                it.setTextEnabled(false)
            }
            it.setActionClickListener(this)
            it.setTextVisible(true)
        }
    }

    private fun updateMemberCountTitle(total: Int) {
        // Invite mode keeps its fixed titles. In member mode the count is the server total, not
        // members.size, so it can exceed the rows loaded so far.
        if (!isInviteMode()) {
            getSettingDelegate()?.setTitle("群成员（$total）")
            titleView?.setText("群聊成员（$total）")
        }
    }

    private fun refreshActionButtonState() {
        // Built once, a pill with a 30dp corner radius. Both modes reuse it, and it is only shown
        // when at least one member is selected.
        if (buttonBackground == null) {
            buttonBackground = GradientDrawable().apply {
                setCornerRadius(DisplayUtils.dip2px(context, 30f).toFloat())
                context?.resources?.let {
                    setColor(it.getColor(R.color.action_text_disabled))
                }
            }
        }
        if (isInviteMode()) {
            val delegate = getSettingDelegate() ?: return
            // An empty selection turns the action into a link to the invite record, so it stays
            // enabled.
            if (selectedMembers.size <= 0) {
                delegate.setText("邀请记录")
                delegate.setTextColor(delegate.context2.resources.getColor(R.color.action_text_normal))
                delegate.setTextEnabled(true)
                delegate.setBackground(null)
            } else {
                delegate.setText("确定邀请(${selectedMembers.size})")
                delegate.setTextColor(delegate.context2.resources.getColor(R.color.action_text_selected))
                delegate.setTextEnabled(true)
                delegate.setBackground(buttonBackground)
            }
        } else {
            val delegate = getSettingDelegate() ?: return
            // Nothing to delete, so the action is disabled. onClick also ignores it when the
            // selection is empty.
            if (selectedMembers.size <= 0) {
                delegate.setText("确认删除")
                delegate.setTextColor(delegate.context2.resources.getColor(R.color.action_text_disabled))
                delegate.setTextEnabled(false)
                delegate.setBackground(null)
            } else {
                delegate.setText("确定删除(${selectedMembers.size})")
                delegate.setTextColor(delegate.context2.resources.getColor(R.color.action_text_selected))
                delegate.setTextEnabled(true)
                delegate.setBackground(buttonBackground)
            }
        }
    }

    override fun loadData(request: ListPageBase.PageRequest) {
        if (isInviteMode()) {
            GroupChatApi.getFansInviteList(getGroupId(), request.page, request.pageSize, sortType, object : NetworkCallbacks.ObjectCallback {
                override fun onSuccess(obj: BaseEntity?) {
                    val entity = obj as InviteFansListEntity?
                    if (isViewDestroyed()) return

                    // A first page replaces the list and drops the selection, as after a sort
                    // change. Later pages append.
                    if (request.isFirstPage) {
                        clearAllMembers()
                    }

                    var dataCount = 0
                    if (entity != null && entity.list != null && entity.list.isNotEmpty()) {
                        members.addAll(entity.list)
                        dataCount = entity.list.size
                    }

                    memberAdapter?.notifyDataSetChanged()

                    // A null or empty response still reports 0 rows, so the pager can stop.
                    pageCallback?.onDataLoaded(dataCount, false, lastUpdateTime)
                }

                override fun onNetworkError() {
                    if (isViewDestroyed()) return
                    pageCallback?.onNetworkError()
                }

                override fun onFail(i: Int?, s: String?) {
                    if (isViewDestroyed()) return
                    pageCallback?.onLoadFailed(false, i, s)
                }
            })
        } else {
            GroupChatApi.getGroupMemberList(request.page, getGroupId(), object : NetworkCallbacks.ObjectCallback {
                override fun onFail(errorCode: Int?, errorMessage: String?) {
                    if (isViewDestroyed()) return
                    pageCallback?.onLoadFailed(false, errorCode, errorMessage)
                }

                override fun onNetworkError() {
                    if (isViewDestroyed()) return
                    pageCallback?.onNetworkError()
                }

                override fun onSuccess(entity: BaseEntity?) {
                    val listEntity = entity as GroupMemberListEntity?
                    if (isViewDestroyed()) return
                    // A null response reports nothing to pageCallback and leaves the list as it
                    // is.
                    listEntity?.let {
                        if (request.isFirstPage) {
                            clearAllMembers()
                        }
                        var dataCount = 0
                        if (it.list != null && it.list.isNotEmpty()) {
                            members.addAll(it.list)
                            dataCount = it.list.size
                        }

                        updateMemberCountTitle(it.total)
                        memberAdapter?.notifyDataSetChanged()

                        pageCallback?.onDataLoaded(dataCount, false, lastUpdateTime)
                    }
                }
            })
        }
    }

    private fun showSortPopup(anchor: View?) {
        anchor ?: return
        // The popup is built once and reused. Its items send clicks to onClick here.
        sortPopup ?: run {
            val contentView = View.inflate(hostActivity, R.layout.popup_group_member_sort, null)
            contentView.findViewById<TextView>(R.id.sort_recent_follow).setOnClickListener(this)
            contentView.findViewById<TextView>(R.id.sort_fans_level).setOnClickListener(this)
            contentView.findViewById<TextView>(R.id.sort_heat_rank).setOnClickListener(this)

            sortPopup = PopupBuilder
                    .create()
                    .setContentView(contentView)
                    .setFocusable(true)
                    .setOnDismissListener(object : PopupWindow.OnDismissListener {
                        override fun onDismiss() {
                            // The arrow points up while the popup is open and goes back down when
                            // it closes, whatever closed it.
                            sortTextView?.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.sort_arrow_down), null)
                        }
                    })
                    .build()
        }
        sortTextView?.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.sort_arrow_up), null)
        // Shown 4dp below the sort text.
        sortPopup?.showAsDropDown(anchor, 0, DisplayUtils.dip2px(context, 4f))
    }

    /**
     * Handles the header back and action buttons, the sort text and the popup items, since all of
     * them register this listener.
     */
    override fun onClick(v: View?) {
        when (v?.id) {

            R.id.title_back -> {
                if (!isDetached) {
                    activity?.finish()
                }
            }

            R.id.title_action -> {
                if (isInviteMode()) {

                    if (selectedMembers.size <= 0) {
                        GroupChatRouter.openInviteRecord(context, getGroupId())
                    } else {
                        GroupChatApi.batchInviteFans(joinMemberIds(selectedMembers), getGroupId(), object : NetworkCallbacks.BaseStringCallback {
                            override fun onSuccess(s: String?) {
                                if (isViewDestroyed()) return

                                // Finishes the screen first, then toasts with the application
                                // context, so the message outlives the closing activity.
                                if (!isDetached) {
                                    activity?.finish()
                                }
                                FxToast.showToast(AppFacade.getApplication(), "邀请成功", 1)
                            }

                            override fun onFail(errorCode: Int?, errorMessage: String?) {
                                if (isViewDestroyed()) return

                                val msg = if (TextUtils.isEmpty(errorMessage)) "邀请失败" else errorMessage
                                FxToast.showActivityToast(activity, msg, 0, 1)
                            }

                            override fun onNetworkError() {
                                // Network errors reuse the fail path. The empty message falls back
                                // to the default text.
                                onFail(-1, "")
                            }
                        })
                    }
                } else {
                    if (selectedMembers.size > 0) {
                        showRemoveConfirmDialog()
                    }
                }
            }

            R.id.member_sort_text -> {
                showSortPopup(sortTextView)
            }

            R.id.sort_recent_follow -> {
                sortType = 1
                sortTextView?.setText("最近关注")
                // The refresh that follows loads the first page again with the new sortType. That
                // clears the list and any selection.
                sortPopup?.dismiss()

                pageCallback?.refresh(true)
            }

            R.id.sort_fans_level -> {
                sortType = 2
                sortTextView?.setText("粉丝等级")
                sortPopup?.dismiss()

                pageCallback?.refresh(true)
            }

            R.id.sort_heat_rank -> {
                sortType = 3
                sortTextView?.setText("热力排行")
                sortPopup?.dismiss()

                pageCallback?.refresh(true)
            }
        }
    }

    private fun showRemoveConfirmDialog() {
        DialogUtils.showConfirmDialog(context, "", "确定移除选中的成员?", "确定", "取消", object : DialogUtils.DialogClickListener {
            override fun onCancelClick(dialog: DialogInterface?) {

            }

            override fun onOKClick(dialog: DialogInterface?) {

                GroupChatApi.batchDeleteMember(joinMemberIds(selectedMembers), getGroupId(), object : NetworkCallbacks.BaseStringCallback {

                    override fun onSuccess(s: String?) {
                        if (isViewDestroyed()) return

                        // The local list is updated before the screen closes. The event lets other
                        // group screens reload member data.
                        members.removeAll(selectedMembers)
                        selectedMembers.clear()
                        memberAdapter?.notifyDataSetChanged()
                        refreshActionButtonState()

                        EventBus2.getDefault().post(GroupInfoUpdateEvent("removeMember", null))

                        if (!isDetached) {
                            activity?.finish()
                        }

                        FxToast.showToast(AppFacade.getApplication(), "已成功删除", 1)
                    }

                    override fun onFail(errorCode: Int?, errorMessage: String?) {
                        if (isViewDestroyed()) return
                        val msg = if (TextUtils.isEmpty(errorMessage)) "删除失败" else errorMessage
                        FxToast.showActivityToast(activity, msg, 0, 1)
                    }

                    override fun onNetworkError() {
                        onFail(-1, "")
                    }
                })

                // The dialog closes as soon as the request is sent. The result only shows through
                // the callbacks.
                dialog?.dismiss()
            }
        })
    }

    private fun clearAllMembers() {
        members.clear()
        // The selection is cleared along with the list. refreshActionButtonState then puts the
        // button back to its no-selection state.
        selectedMembers.clear()
        refreshActionButtonState()
    }
}
