/*
 * Shows a paged list of either all group members or only the administrators, chosen by
 * isManagePage. setupViews sets up the title bar, setupAdapter binds GroupMemberAdapter to
 * members, and loadPage fetches one page through GroupChatApi. Each successful page either
 * replaces members on refresh or is appended to it. The title then shows the total, and the number
 * of added entries is reported to getPageCallback. Failures and network errors go to the same
 * callback unless the host is no longer valid.
 */
package com.zaltatro.dorvatia.allinone.watch.groupchat.setting.member

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zaltatro.common.base.page.PageInfoAnnotation
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.groupchat.setting.adapter.GroupMemberAdapter
import com.zaltatro.dorvatia.groupchat.GroupChatApi
import com.zaltatro.dorvatia.groupchat.setting.entity.GroupMemberEntity
import com.zaltatro.dorvatia.groupchat.setting.entity.GroupMemberListEntity

@PageInfoAnnotation(id = 748908186)
class GroupMemberFragment : BaseGroupMemberFragment(), View.OnClickListener {

    private val layoutResId: Int = AppResources.ResourceIds.LayoutRes.fragment_group_member
    /**
     * Shared by the adapter created in setupAdapter and by both loadPage handlers. It changes only
     * on replies, and its emptiness answers isEmptyList.
     */
    private val members: MutableList<GroupMemberEntity> = mutableListOf()
    private var adapter: GroupMemberAdapter? = null

     override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // No arguments are read here, unlike GroupManagerFragment; the group id comes from
        // getGroupId in the base class.
        val rootView = inflater.inflate(layoutResId, container, false)
        setupViews(rootView)
        return rootView
    }

    /**
     * 设置视图
     */
    override fun setupViews(view: View) {
        // Runs first so the base class setup is in place before the title bar is bound.
        super.setupViews(view)
        
         getGroupSettingDelegate()?.let {
            it.bindView(view.findViewById(AppResources.ResourceIds.IdRes.title_bar))
            it.setActionClickListener(this)
            it.setTextVisible(false)
            
             // isManagePage (page type 6, the member list) picks both the title and which list API
             // loadPage calls. This title has no count until the first page loads.
             if (isManagePage()) {
                it.setTitle("群成员")
            } else {
                it.setTitle("管理员")
            }
        }
    }

    /**
     * Called with the server total after each page, so the count reflects the whole group, not the
     * entries loaded so far.
     */
    private fun updateTitle(count: Int) {
        getGroupSettingDelegate()?.let {
             if (isManagePage()) {
                val titleText = "群成员（${count}）"
                it.setTitle(titleText)
            } else {
                val titleText = "管理员（${count}）"
                it.setTitle(titleText)
            }
        }
    }

    /**
     * 判断列表是否为空
     */
    override fun isEmptyList(): Boolean {
        // Reads the list as it stands. It is empty until the first successful page, and again
        // after a refresh that returns no entries.
        return members.isEmpty()
    }

    /**
     * 设置适配器
     */
    override fun setupAdapter() {
        // The adapter is given the members list itself, which both load handlers change before
        // notifying it.
        adapter = GroupMemberAdapter(members)
        getRecyclerView()?.adapter = adapter
    }

    /**
     * 加载页面数据
     */
    override fun loadPage(page: ListPageBase.PageRequest) {
        // Both branches handle replies the same way and differ only in the API called, so a change
        // to one handler needs the same change in the other.
        if (isManagePage()) {
             GroupChatApi.getGroupMemberList(
                page.pageIndex,
                getGroupId(),
                object : NetworkCallbacks.ObjectCallback<GroupMemberListEntity>() {
                override fun onSuccess(result: GroupMemberListEntity?) {
                    handleMemberList(result)
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {
                    if (isHostInvalid()) return
                    // Passes false as the first argument, along with the server's code and message
                    // unchanged.
                    getPageCallback()?.onLoadFail(false, errorCode, errorMessage)
                }

                override fun onNetworkError() {
                    if (isHostInvalid()) return
                    getPageCallback()?.onLoadNetworkError()
                }

                fun handleMemberList(result: GroupMemberListEntity?) {
                    // Drops the reply when the host is gone, so a late page never touches members
                    // or the views.
                    if (isHostInvalid()) return
                    result?.let {
                        // A refresh replaces the list and any other page appends to it. Example: a
                        // refresh returning 20 entries leaves 20 members and reports 20, and a
                        // following page with an empty or null list adds nothing and reports 0.
                        if (page.isRefresh) {
                            members.clear()
                        }
                        val list = it.list
                        val addedCount = if (!list.isNullOrEmpty()) {
                            members.addAll(list)
                            list.size
                        } else 0
                        
                         updateTitle(it.total)
                        adapter?.notifyDataSetChanged()
                        // addedCount counts only this page, not the running size of members.
                        getPageCallback()?.onLoadSuccess(addedCount, false, getLastUpdateTime())
                    }
                }
            }
            )
        } else {
             // Uses the same paging as the member branch, but against the administrator list.
             GroupChatApi.getGroupAdminList(page.pageIndex, getGroupId(), object : NetworkCallbacks.ObjectCallback<GroupMemberListEntity>() {
                override fun onSuccess(result: GroupMemberListEntity?) {
                    handleMemberList(result)
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {
                    if (isHostInvalid()) return
                    getPageCallback()?.onLoadFail(false, errorCode, errorMessage)
                }

                override fun onNetworkError() {
                    if (isHostInvalid()) return
                    getPageCallback()?.onLoadNetworkError()
                }

                fun handleMemberList(result: GroupMemberListEntity?) {
                    if (isHostInvalid()) return
                    result?.let {
                        if (page.isRefresh) {
                            members.clear()
                        }
                        val list = it.list
                        val addedCount = if (!list.isNullOrEmpty()) {
                            members.addAll(list)
                            list.size
                        } else 0
                        
                         // The title count again comes from total, whatever number of pages has
                         // been loaded.
                         updateTitle(it.total)
                        adapter?.notifyDataSetChanged()
                        getPageCallback()?.onLoadSuccess(addedCount, false, getLastUpdateTime())
                    }
                }
            })
        }
    }

    override fun onClick(v: View?) {
        // Only the title bar's back id is handled, and it finishes the hosting activity.
        if (v?.id == AppResources.ResourceIds.IdRes.title_back) {
            // 返回按钮
            if (!isDetached) {
                activity?.finish()
            }
        }
    }
}
