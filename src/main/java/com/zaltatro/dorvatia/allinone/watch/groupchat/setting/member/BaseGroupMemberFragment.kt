/*
 * Provides the shared frame for group member list screens. setupViews reads the page type, group
 * id and role from the arguments, builds a paging helper bound to the view, and wires a vertical
 * RecyclerView whose scroll listener asks for the next page. Subclasses supply the adapter, the
 * page loading and the empty check, and the inner PageCallback forwards to them. setupViews must
 * run before onViewCreated, because onViewCreated starts the first refresh through pageCallback.
 */
package com.zaltatro.dorvatia.allinone.watch.groupchat.setting.member

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.common.base.BaseFragment
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase
import com.zaltatro.dorvatia.allinone.common.widget.common.FixLinearLayoutManager
import com.zaltatro.dorvatia.allinone.resource.R
import com.zaltatro.dorvatia.groupchat.setting.GroupSettingDelegate
import com.zaltatro.dorvatia.groupchat.setting.entity.BaseFansInfo
import org.json.JSONArray

abstract class BaseGroupMemberFragment : BaseFragment() {
    private var recyclerView: RecyclerView? = null
    private var pageCallback: PageCallback? = null

    private var groupId = 0L
    private var pageType = 0
    private var myRole = 3

    private var groupSettingDelegate: GroupSettingDelegate? = null

    protected fun getRecyclerView(): RecyclerView? = recyclerView
    protected fun getPageCallback(): PageCallback? = pageCallback
    protected fun getGroupId(): Long = groupId
    protected fun getMyRole(): Int = myRole
    protected fun getPageType(): Int = pageType

    protected fun getGroupSettingDelegate(): GroupSettingDelegate? = groupSettingDelegate

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // pageCallback is still null if setupViews never ran, and in that case no first load
        // starts.
        pageCallback?.refresh(true)
    }

    /**
     * When arguments exist, a missing key reads as 0 from Bundle, so myRole drops from its default
     * of 3 to 0. With no arguments, all three fields keep their defaults.
     */
    protected open fun readArguments() {
        arguments?.also {
            pageType = it.getInt("key_page_type")
            groupId = it.getLong("key_chat_group_id")
            myRole = it.getInt("key_my_role")
        }
    }

    protected open fun setupViews(view: View) {
        groupSettingDelegate = GroupSettingDelegate(mActivity)
        // This runs before setupAdapter below, so a subclass building its adapter already sees the
        // real page type and role.
        readArguments()

        pageCallback = PageCallback(mActivity).apply {
            // The error state and the empty state both use the list root view.
            setErrorViewId(R.id.fx_group_member_list_root)
            setEmptyViewId(R.id.fx_group_member_list_root)
            // Passing 0 clears the empty image when a subclass opts out through showEmptyIcon.
            if (!showEmptyIcon()) emptyHelper.setEmptyImage(0)
            emptyHelper.setEmptyText("暂无内容")
            attachView(view)
            setRefreshEnabled(false)
            setShowFooter(false)
        }
        val callback = pageCallback
        // The cast takes the helper's list view as a RecyclerView. A null helper leaves
        // recyclerView null, and the later calls on it are skipped.
        recyclerView = callback?.listView as RecyclerView?

        val layoutManager = FixLinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
        recyclerView?.layoutManager = layoutManager
        setupAdapter()

        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
                super.onScrollStateChanged(rv, newState)
                // This check runs only when the scroll state changes. Example: with 10 items and
                // the last visible item at position 9, 9 >= 9, so the next page is requested if
                // canLoadMore is true. An empty list (count 0) never triggers it.
                val count = layoutManager.itemCount
                val lastVisible = layoutManager.findLastVisibleItemPosition()
                // Request the next page once the last item is visible
                if (count >= 1 && lastVisible >= count - 1) {
                    if (callback?.canLoadMore() == true) {
                        callback.loadNextPage(true)
                    }
                }
            }
        })
    }

    /**
     * Keeps the order of members and any duplicates. An empty list yields an empty array.
     */
    protected fun toKugouIdArray(members: List<BaseFansInfo>): JSONArray {
        val ids = JSONArray()
        members.forEach {
            ids.put(it.kugouId)
        }
        return ids
    }

    fun isNormalPage() = pageType == 1
    fun isInvitePage() = pageType == 4
    fun isManagePage() = pageType == 6

    override fun onDestroy() {
        super.onDestroy()
        // Releases the delegate that setupViews created.
        groupSettingDelegate?.destroy()
    }

    protected open fun showEmptyIcon(): Boolean = true

    abstract fun loadPage(request: ListPageBase.PageRequest)
    abstract fun isEmptyList(): Boolean
    abstract fun setupAdapter()

    /**
     * Sends page requests and the emptiness check to the fragment's abstract methods, so the
     * subclass decides both.
     */
    inner class PageCallback(activity: Activity) : ListPageBase(activity, 10) {
        override fun requestPage(page: ListPageBase.PageRequest) {
            loadPage(page)
        }

        override fun isDataEmpty(): Boolean {
            return isEmptyList()
        }
    }

    companion object
}
