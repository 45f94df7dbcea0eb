/*
 * Shows a short preview of a group's administrators with a counted title, a hint text and an
 * optional button for seeing more. onCreateView reads the group id from the arguments, then sets
 * up the title bar, the member grid and its adapter. loadMembers then requests the first admin
 * page, both in onViewCreated and on every onResume. A successful reply sets the title from total
 * and refills displayedMembers through showMembers. Member taps go to ManagerItemCallback, which
 * reads groupId back from this fragment, and the more button goes to ManagerMoreClickListener.
 */
package com.zaltatro.dorvatia.allinone.watch.groupchat.setting.member

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.common.base.page.PageInfoAnnotation
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.common.base.BaseFragment
import com.zaltatro.dorvatia.allinone.common.widget.common.FixGridLayoutManager
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.groupchat.setting.adapter.MemberAdapter
import com.zaltatro.dorvatia.allinone.watch.groupchat.setting.holder.MemberListViewHolder
import com.zaltatro.dorvatia.groupchat.GroupChatApi
import com.zaltatro.dorvatia.groupchat.GroupConfigManager
import com.zaltatro.dorvatia.groupchat.setting.GroupSettingDelegate
import com.zaltatro.dorvatia.groupchat.setting.entity.GroupMemberEntity
import com.zaltatro.dorvatia.groupchat.setting.entity.GroupMemberListEntity

@PageInfoAnnotation(id = 190796324)
class GroupManagerFragment : BaseFragment(), View.OnClickListener {

    private val layoutResId: Int = AppResources.ResourceIds.LayoutRes.fragment_group_manager
    /**
     * Backing list handed to the adapter once in setupViews; showMembers refills this same
     * instance in place rather than replacing it, then notifies the adapter.
     */
    private val displayedMembers: MutableList<GroupMemberEntity> = mutableListOf()
    private var titleBar: GroupSettingDelegate? = null
    private var hintText: TextView? = null
     /**
      * Stays 0 when there are no arguments or the key is absent. It is readable from outside so
      * ManagerItemCallback can pass it on when opening member lists, but only readArguments sets
      * it.
      */
     var groupId: Long = 0
        private set
    private var memberRecycler: RecyclerView? = null
    private var memberAdapter: MemberAdapter? = null
    private var moreButton: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(layoutResId, container, false)
        // Must run before setupViews and before loadMembers in onViewCreated, otherwise the
        // request would go out with groupId 0.
        readArguments()
        setupViews(rootView)
        return rootView
    }

    private fun readArguments() {
        arguments?.let {
            groupId = it.getLong("key_chat_group_id")
        }
    }

    private fun setupViews(view: View?) {
        // Built against the hosting activity and released again in onDestroy.
        titleBar = GroupSettingDelegate(mActivity)
        titleBar?.let {
            it.bindView(view?.findViewById(AppResources.ResourceIds.IdRes.title_bar))
            it.setTitle("管理员")
            it.setActionClickListener(this)
            it.setTextVisible(false)
        }

         view?.let { v ->
            hintText = v.findViewById(AppResources.ResourceIds.IdRes.admin_desc)

             memberRecycler = v.findViewById(AppResources.ResourceIds.IdRes.manager_list)
            val layoutManager = FixGridLayoutManager(v.context, 5)
            memberRecycler?.layoutManager = layoutManager
            memberAdapter = MemberAdapter()
            // The callback keeps the root view for its context and this fragment for reading
            // groupId at click time.
            memberAdapter?.setListener(ManagerItemCallback(v, this))
            memberAdapter?.setScene(1)
            memberAdapter?.setMembers(displayedMembers)
            memberRecycler?.adapter = memberAdapter

             moreButton = v.findViewById(AppResources.ResourceIds.IdRes.more_manager)
            // The more button keeps its layout visibility until showMembers sets it.
            moreButton?.setOnClickListener(ManagerMoreClickListener(v))
        }
    }

    private fun updateTitle(count: Int) {
        titleBar?.let {
            val titleText = "管理员（${count}）"
            it.setTitle(titleText)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
         loadMembers()
    }

     /**
     * 加载成员
     */
    private fun loadMembers() {
        // Always asks for page 1. The full count reaches the title through total, while
        // showMembers limits how many entries are shown.
        GroupChatApi.getGroupAdminList(1, groupId, object : NetworkCallbacks.ObjectCallback<GroupMemberListEntity>() {
            override fun onSuccess(result: GroupMemberListEntity?) {
                onMembersLoaded(result)
            }

            fun onMembersLoaded(data: GroupMemberListEntity?) {
                // The reply can arrive after the fragment is gone, so views are touched only while
                // isHostInvalid is false. A null result changes nothing.
                if (isHostInvalid()) return
                data?.let {
                    updateTitle(it.total)
                    showMembers(it)
                }
            }

            // Failures leave the current title and list as they are.
            override fun onFail(errorCode: Int?, errorMessage: String?) { }

            override fun onNetworkError() { }
        })
        // Set right after the request is started, without waiting for its reply.
        hintText?.text = GroupConfigManager.getInstance().getAdminDesc2()
    }

    /**
     * 显示成员
     */
    fun showMembers(data: GroupMemberListEntity) {
        val total = data.total
        // Whether the more button shows depends on the server total, not on the list size. Say
        // limit is 10: maxDisplay is 8, so total 12 shows the button and keeps up to 8 entries,
        // while total 5 hides it and keeps the whole list.
        val maxDisplay = MemberListViewHolder.limit - 2
        val displayCount: Int = if (total > maxDisplay) {
            moreButton?.visibility = View.VISIBLE
            moreButton?.text = "查看更多管理员"
            MemberListViewHolder.limit - 2
        } else {
            moreButton?.visibility = View.GONE
            data.list.size
        }
        displayedMembers.clear()
         // The size check covers a reply whose total exceeds maxDisplay but whose list is shorter.
         // With maxDisplay 8 and a list of 6, only 6 are added.
         for (i in 0 until displayCount) {
            if (i < data.list.size) {
                displayedMembers.add(data.list[i])
            }
        }
        memberAdapter?.notifyDataSetChanged()
    }

    override fun onClick(v: View?) {
        // Only the title bar's back id is handled, and it closes the whole hosting activity, not
        // just this fragment.
        if (v?.id == AppResources.ResourceIds.IdRes.title_back) {
            // 返回按钮
            if (!isDetached) {
                activity?.finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the delegate created in setupViews.
        titleBar?.destroy()
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so the preview updates after returning from pages opened here.
        // On first display this follows the load already started in onViewCreated.
        loadMembers()
    }
}
