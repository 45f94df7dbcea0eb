package com.zaltatro.dorvatia.allinone.watch.groupchat.setting.member

import android.content.DialogInterface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zaltatro.common.base.page.PageInfoAnnotation
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.resource.R
import com.zaltatro.dorvatia.allinone.watch.groupchat.setting.adapter.MemberListAdapter
import com.zaltatro.dorvatia.allinone.watch.groupchat.setting.viewholder.GroupMemberViewHolder
import com.zaltatro.dorvatia.groupchat.GroupChatApi
import com.zaltatro.dorvatia.groupchat.setting.entity.GroupMemberEntity
import com.zaltatro.dorvatia.groupchat.setting.entity.GroupMemberListEntity

/**
 * Invite pages (isInvitePage) pick members to add as admins. Every other pageType, including 0,
 * runs the admin-removal flow.
 */
@PageInfoAnnotation(id = 829082924)
class GroupMemberListFragment : BaseGroupMemberFragment(),
    View.OnClickListener {

    private val layoutResId: Int = R.layout.fx_group_member_list_fragment
    private val members = mutableListOf<GroupMemberEntity>()
    /**
     * Holds entities taken from members. It is emptied whenever members is cleared, so it never
     * refers to rows that are no longer listed.
     */
    private val selectedMembers = mutableListOf<GroupMemberEntity>()
    private var adapter: MemberListAdapter? = null

    private var confirmBackground: GradientDrawable? = null

    protected fun getMembers(): List<GroupMemberEntity> = members

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(layoutResId, container, false)
        // Done here, before onViewCreated, so that the base class's refresh(true) finds a
        // pageCallback.
        setupViews(view)
        return view
    }

    override fun setupViews(view: View) {
        super.setupViews(view)
        // Runs after super.setupViews, because that call creates the GroupSettingDelegate this
        // method uses.
        setupHeader(view)
    }

    /**
     * Both modes start with the action text disabled. refreshActionButtonState enables it once
     * something is selected.
     */
    private fun setupHeader(view: View) {
        getGroupSettingDelegate()?.apply {
            setLogo(view.findViewById(R.id.fx_header_view))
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

    override fun isEmptyList(): Boolean {
        return members.isEmpty()
    }

    override fun setupAdapter() {
        adapter = MemberListAdapter(getMyRole(), getPageType(), members)
        adapter?.setListener(object : GroupMemberViewHolder.OnMemberSelectListener {
            override fun onMemberSelected(entity: GroupMemberEntity?) {
                entity?.apply {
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
        // The rounded background is built once and reused. If context is null, the drawable is
        // created without a color.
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
                // With nothing selected, the action is disabled and has no background. With a
                // selection the label shows the count: 3 selected gives "完成(3)".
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
        // Invite pages page through all group members. Other pages page through the current
        // admins.
        if (isInvitePage()) {
            GroupChatApi.getGroupMemberList(request.page,
                    getGroupId(), object : NetworkCallbacks.ObjectCallback {
                        fun onMembersLoaded(
                            entity: GroupMemberListEntity?
                        ) {
                            // The response can arrive after the fragment is gone, so every
                            // callback returns early in that case.
                            if (isHostInvalid()) return
                            entity?.also {
                                // Only the first page replaces the list. Later pages append.
                                // Clearing also drops the selection and resets the action button.
                                if (request.isFirstPage) clearMembers()
                                var count = 0
                                val list = it.getList()
                                if (!list.isNullOrEmpty()) {
                                    members.addAll(list)
                                    count = list.size
                                }
                                adapter?.notifyDataSetChanged()
                                // count is the number of items received in this page, or 0 when
                                // the list is null or empty.
                                getPageCallback()?.notifyLoadSuccess(count, false, lastUpdateTime)
                            }
                        }

                        override fun onFail(
                            errorCode: Int?,
                            errorMessage: String?
                        ) {
                            if (isHostInvalid()) return
                            getPageCallback()?.notifyLoadFailed(false, errorCode, errorMessage)
                        }

                        override fun onNetworkError() {
                            if (isHostInvalid()) return
                            getPageCallback()?.notifyNetworkError()
                        }

                        override fun onSuccess(data: BaseEntity?) {
                            // data must be a GroupMemberListEntity or null. Any other type throws
                            // ClassCastException here.
                            onMembersLoaded(data as GroupMemberListEntity?)
                        }

                    })
        } else {
            GroupChatApi.getGroupAdminList(request.page,
                getGroupId(),
                object : NetworkCallbacks.ObjectCallback {
                        fun onMembersLoaded(
                            entity: GroupMemberListEntity?
                        ) {
                            if (isHostInvalid()) return
                            entity?.also {
                                if (request.isFirstPage) clearMembers()
                                var count = 0
                                val list = it.getList()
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
                            getPageCallback()?.notifyLoadFailed(false, errorCode, errorMessage)
                        }

                        override fun onNetworkError() {
                            if (isHostInvalid()) return
                            getPageCallback()?.notifyNetworkError()
                        }

                        override fun onSuccess(data: BaseEntity?) {
                            onMembersLoaded(data as GroupMemberListEntity?)
                        }

                    })
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.fx_main_title_bar_back -> {
                if (!isDetached) {
                    activity?.finish()
                }
            }

            R.id.fx_main_title_bar_right -> {
                if (isInvitePage()) {
                    // Checked again here even though the action is disabled while the selection is
                    // empty.
                    if (selectedMembers.size > 0) {
                        inviteSelectedFans()
                    }
                } else {
                    if (selectedMembers.size > 0) {
                        showRemoveConfirmDialog()
                    }
                }
            }

            else -> {}
        }
    }

    /**
     * Sends the kugou ids of every selected member. On success the activity is finished, so the
     * toast uses the application context.
     */
    private fun inviteSelectedFans() {
        GroupChatApi.batchAddAdminUsers(toKugouIdArray(selectedMembers),
                getGroupId(), object : NetworkCallbacks.BaseStringCallback {
                override fun onSuccess(data: String?) {
                    if (isHostInvalid()) return
                    if (!isDetached) activity?.finish()
                    FxToast.show(
                        AppFacade.getApplication(),
                        "添加成功",
                        1
                    )
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {
                    if (isHostInvalid()) return
                    FxToast.showInActivity(
                        activity,
                        if (TextUtils.isEmpty(errorMessage)) "添加失败" else errorMessage,
                        0, 1
                    )
                }

                override fun onNetworkError() {
                    // The empty message makes onFail show its default "添加失败" text.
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
                    // The selection is read when OK is tapped. The request runs asynchronously, so
                    // the dialog is dismissed without waiting for the result.
                    GroupChatApi.batchRemoveAdminUsers(
                        toKugouIdArray(selectedMembers),
                        getGroupId(),
                        object : NetworkCallbacks.BaseStringCallback {
                            override fun onSuccess(data: String?) {
                                if (isHostInvalid()) return
                                // Local rows are removed (by equals) and the button is reset
                                // before the activity finishes.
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
                                // The empty message makes onFail show its default "删除失败" text.
                                onFail(-1, "")
                            }
                        }
                    )
                    dialog?.dismiss()
                }

                override fun onCancelClick(dialog: DialogInterface?) {
                }
            })
    }

    /**
     * The selection is cleared together with the list so no selected entry is left pointing at a
     * removed row.
     */
    private fun clearMembers() {
        members.clear()
        selectedMembers.clear()
        refreshActionButtonState()
    }
}
