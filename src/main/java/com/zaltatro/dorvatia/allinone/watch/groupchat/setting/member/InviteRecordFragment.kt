/*
 * Shows a paged list of invite records for the group under a fixed title. It uses the same hooks
 * as GroupMemberFragment: setupAdapter binds InviteRecordAdapter to inviteRecords, and loadPage
 * requests one page by page index and group id. Each reply either replaces or extends the list,
 * then the added count is reported to getPageCallback. Unlike the member list, the title carries
 * no count.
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
import com.zaltatro.dorvatia.allinone.watch.groupchat.setting.adapter.InviteRecordAdapter
import com.zaltatro.dorvatia.groupchat.GroupChatApi
import com.zaltatro.dorvatia.groupchat.setting.entity.InvireRecordListEntity
import com.zaltatro.dorvatia.groupchat.setting.entity.InviteRecordEntity

@PageInfoAnnotation(id = 899078972)
class InviteRecordFragment : BaseGroupMemberFragment(), View.OnClickListener {

    private val layoutResId: Int = AppResources.ResourceIds.LayoutRes.fragment_invite_record
    /**
     * Shared with the adapter; the list instance is never replaced, only cleared or extended.
     */
    private val inviteRecords: MutableList<InviteRecordEntity> = mutableListOf()
    private var adapter: InviteRecordAdapter? = null

     override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(layoutResId, container, false)
        setupViews(rootView)
        return rootView
    }

    /**
     * 设置视图
     */
    override fun setupViews(view: View) {
        super.setupViews(view)
        
         getGroupSettingDelegate()?.let {
            it.bindView(view.findViewById(AppResources.ResourceIds.IdRes.title_bar))
            it.setTitle("邀请记录")
            it.setActionClickListener(this)
            it.setTextVisible(false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
         // Empties the list when the view is created, before any page has loaded.
         clearRecords()
    }

     
    /**
     * 清空记录
     */
    fun clearRecords() {
        inviteRecords.clear()
    }

    /**
     * 判断列表是否为空
     */
    override fun isEmptyList(): Boolean {
        // True before the first successful page, and after a refresh that returns nothing.
        return inviteRecords.isEmpty()
    }

    /**
     * 设置适配器
     */
    override fun setupAdapter() {
        adapter = InviteRecordAdapter(inviteRecords)
        getRecyclerView()?.adapter = adapter
    }

    /**
     * 加载页面数据
     */
    override fun loadPage(page: ListPageBase.PageRequest) {
        // The reply type is InvireRecordListEntity, spelled as in that class.
        GroupChatApi.getStarInviteRecordList(
            page.pageIndex,
            getGroupId(),
            object : NetworkCallbacks.ObjectCallback<InvireRecordListEntity>() {
                override fun onSuccess(result: InvireRecordListEntity?) {
                    // Null passes through, but a result of another type throws ClassCastException.
                    handleRecordList(result)
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {
                    // Late failures are dropped once the host is no longer valid; otherwise they
                    // go to the page callback with false as the first argument.
                    if (isHostInvalid()) return
                    getPageCallback()?.onLoadFail(false, errorCode, errorMessage)
                }

                override fun onNetworkError() {
                    if (isHostInvalid()) return
                    getPageCallback()?.onLoadNetworkError()
                }

                fun handleRecordList(result: InvireRecordListEntity?) {
                    if (isHostInvalid()) return
                    result?.let {
                        // On refresh the old records are dropped first. Example: a refresh with 15
                        // records leaves 15 and reports 15, and a later page with 5 leaves 20 and
                        // reports 5.
                        if (page.isRefresh) {
                            inviteRecords.clear()
                        }
                        val list = it.list
                        val addedCount = if (!list.isNullOrEmpty()) {
                            inviteRecords.addAll(list)
                            list.size
                        } else 0
                        adapter?.notifyDataSetChanged()
                        // Reports only this page's count, not the total held.
                        getPageCallback()?.onLoadSuccess(addedCount, false, getLastUpdateTime())
                    }
                }
            }
        )
    }

    override fun onClick(v: View?) {
        // Only the back id is handled, and it closes the hosting activity.
        if (v?.id == AppResources.ResourceIds.IdRes.title_back) {
            // 返回按钮
            if (!isDetached) {
                activity?.finish()
            }
        }
    }
}
