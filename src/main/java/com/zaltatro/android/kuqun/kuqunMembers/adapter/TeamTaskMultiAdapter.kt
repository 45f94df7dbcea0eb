/*
 * Shows the team task page as a list of two kinds of rows, chosen by each TeamTaskData's item
 * type. One kind is a header with today's intimacy, an upgrade tip and the team nameplate. The
 * other is a section holding an inner RecyclerView of tasks run by TeamTaskAdapter. Item types are
 * mapped to their layouts in init, before any row can be created. The listener from
 * setClickListener is handed to each section's inner adapter when that section is bound, so it
 * must be set before the list is shown for task buttons to use it.
 */
package com.zaltatro.android.kuqun.kuqunMembers.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zaltatro.android.common.delegate.DelegateFragment
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper
import com.zaltatro.android.kuqun.kuqunMembers.beans.TeamTaskData
import com.zaltatro.android.kuqun.kuqunchat.helper.KuqunJoinHelper
import com.zaltatro.android.kuqun.kuqunchat.widget.KuqunRecyclerView
import com.zaltatro.android.kuqun.nameplate.KuqunNameplateView

class TeamTaskMultiAdapter(private val mFragment: DelegateFragment, data: MutableList<TeamTaskData>) :
    BaseMultiItemQuickAdapter<TeamTaskData, BaseViewHolder>(data)
{

    companion object {
        private const val TYPE_MEMBER_STATUS = 1
        private const val TYPE_TEAM_TASK = 2

    }

    /**
     * Must run before any view holder is created, since BaseMultiItemQuickAdapter inflates each
     * row from the layout registered for its type.
     */
    init {
        registerItemTypes()
    }

    private var clickListener: View.OnClickListener? = null

    fun setClickListener(listener: View.OnClickListener?)
    {
        clickListener = listener
    }


    override fun convert(helper: BaseViewHolder, item: TeamTaskData) {
        // The type comes from the row's view holder, which the library derives from the item's own
        // type.
        when (helper.itemViewType) {
            TYPE_MEMBER_STATUS -> {
                bindHeader(helper, item)
            }
            TYPE_TEAM_TASK -> {
                bindSection(helper, item)
            }
        }
    }

    private fun bindHeader(helper: BaseViewHolder, data: TeamTaskData)
    {
        val view = helper.getView<View>(KuqunResources.IdRes.kuqun_task_header_layout)
        val todayIntimacyView = helper.getView<TextView>(KuqunResources.IdRes.kuqun_task_today_intimacy)
        val upgradeTipView = helper.getView<TextView>(KuqunResources.IdRes.kuqun_upgrade_tip)
        val namePlateView = helper.getView<KuqunNameplateView>(KuqunResources.IdRes.kuqun_nameplate_view)
        KuqunJoinHelper.refreshNameplate(namePlateView)
        namePlateView.applyStyle()

        // The nested payload takes the parameter's name, so from here on data refers to the
        // payload, not the row item.
        val data = data.data
        // With no data, the texts and the count are cleared.
        if(data !== null){
            todayIntimacyView.text = "${data.todayIntimacy}"
            // needIntimacy fills the upgrade tip format string.
            upgradeTipView.text = mFragment.resources.getString(KuqunResources.StringRes.kuqun_team_upgrade_tip,data.needIntimacy)
            namePlateView.setCount(data.teamLevel)
        } else {
            todayIntimacyView.text = ""
            upgradeTipView.text = ""
            namePlateView.setCount(0)
        }

        LevelStyleHelper.setBackgroundSolid(view, -0x1, 10f)
    }

    private fun bindSection(helper: BaseViewHolder, data: TeamTaskData)
    {
        // A new section holder is built on every bind; its init does all the work, so the instance
        // is not kept.
        TaskListSectionHolder(mFragment, helper, data,clickListener)
    }

    private fun registerItemTypes() {
        addItemType(TYPE_MEMBER_STATUS, KuqunResources.LayoutRes.kuqun_team_task_header)
        addItemType(TYPE_TEAM_TASK, KuqunResources.LayoutRes.kuqun_team_task_section)
    }


    /**
     * Sets up one section row: it hides the title and gives the inner RecyclerView a vertical
     * LinearLayoutManager, a background and a new TeamTaskAdapter carrying the outer click
     * listener.
     */
    private class TaskListSectionHolder(
        private val fragment: DelegateFragment,
        private val helper: BaseViewHolder,
        private val item: TeamTaskData,
        private val clickListener: View.OnClickListener?
    ) {

        private val recyclerView = helper.getView<KuqunRecyclerView>(KuqunResources.IdRes.kuqun_task_recycler_view)
        private val titleView = helper.getView<View>(KuqunResources.IdRes.kuqun_task_module_title)


        init {
            initView()
        }


        private fun initView() {
            //隐藏标题
            titleView.visibility = View.GONE

            // Only rows of the task type get the list set up; bindSection is reached only for that
            // type.
            if (helper.itemViewType == TYPE_TEAM_TASK) {
                setupRecyclerView()
            }
        }

        private fun setupRecyclerView() {
            recyclerView.layoutManager = LinearLayoutManager(fragment.getHostActivity(), LinearLayoutManager.VERTICAL, false)
            LevelStyleHelper.setBackgroundSolid(recyclerView, -0x1, 10f)
            // A new adapter and layout manager are created on every bind, so a recycled section
            // never shows another section's tasks.
            val adapter = TeamTaskAdapter(fragment)
            adapter.setClickListener(clickListener)
            recyclerView.adapter = adapter
            val data = item.data
            if(data !== null) {
                val tempSongList = data.list
                // A null or empty list leaves the new adapter with no rows.
                if (tempSongList != null && !tempSongList.isEmpty()) {
                    adapter.setNewData(tempSongList)
                }
            }

        }

    }
}
