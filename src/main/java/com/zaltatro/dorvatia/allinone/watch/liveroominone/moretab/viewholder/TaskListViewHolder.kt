/*
 * Fills a nested task list from a module whose moduleObj is a NewTaskCenterSidebarEntity. Each
 * bind gives the inner RecyclerView a fresh TaskCenterSidebarAdapter and FixLinearLayoutManager.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.viewholder

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.common.widget.common.FixLinearLayoutManager
import com.zaltatro.dorvatia.allinone.watch.liveroom.adapter.TaskCenterSidebarAdapter
import com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.entity.MoreTabDataEntity.ModuleEntity
import com.zaltatro.dorvatia.allinone.watch.taskcenter.protocol.NewTaskCenterSidebarEntity

internal class TaskListViewHolder(itemView: View) : MoreTabViewHolder(itemView) {

    fun bindModule(moduleEntity: ModuleEntity?) {
        val moduleObj = moduleEntity?.moduleObj
        // The type check also rejects a null module or a null moduleObj.
        if (moduleObj !is NewTaskCenterSidebarEntity) {
            return
        }

        val taskList = moduleObj.tasks
        // With null or empty tasks, the inner RecyclerView is left untouched and keeps whatever
        // adapter an earlier bind set.
        if (taskList != null && taskList.size > 0) {
            val context: Context = itemView.context
            val adapter = TaskCenterSidebarAdapter(context, taskList)

            // The RecyclerView is looked up on every bind instead of being cached in a field.
            itemView.findViewById<RecyclerView>(
                AppResources.IdRes.task_list_recycler
            )?.let {
                it.layoutManager = FixLinearLayoutManager(itemView.context)
                it.adapter = adapter
            }
        }
    }
}
