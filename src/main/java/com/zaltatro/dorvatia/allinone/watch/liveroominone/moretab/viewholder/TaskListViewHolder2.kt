/*
 * Shows a module's tasks as a two-column grid. bind reads the module's TaskCenterSidebarEntity and
 * trims its tasks to showRows rows of two. It then installs a new grid layout manager and a
 * compact sidebar adapter on the nested list. One item decoration per holder spaces the columns
 * and rows, and every bind reuses it.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.viewholder

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.resource.ResourceIds
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.watch.liveroom.adapter.CompactTaskCenterSidebarAdapter
import com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.entity.MoreTabDataEntity
import com.zaltatro.dorvatia.allinone.watch.taskcenter.protocol.TaskCenterSidebarEntity
import com.zaltatro.dorvatia.allinone.watch.taskcenter.protocol.TaskCenterSidebarTask

/**
 * 任务列表 ViewHolder，以两列网格展示任务
 */
class TaskListViewHolder2(itemView: View) : MoreTabViewHolder(itemView) {
    /**
     * The spacing is computed once per holder from 3dp. Each column gets one unit beside the gap
     * between them, and each row after the first gets two units above it.
     */
    private val spacing = DisplayUtils.dp2px(itemView.context, 3f)
    
    private val itemDecoration = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            val position = parent.getChildAdapterPosition(view)
            // 左列只留右间距，右列只留左间距
            if (position % 2 == 0){
                outRect.left = 0
                outRect.right = spacing
            }else{
                outRect.left = spacing
                outRect.right = 0
            }
            // Positions 0 and 1 make up the first row, so they get no top offset.
            if (position != 0 && position != 1){
                outRect.top = spacing * 2
            }else{
                outRect.top = 0
            }
        }
    }

    fun bind(item: MoreTabDataEntity.ModuleEntity?) {
        // Binding happens only when moduleObj is a TaskCenterSidebarEntity. Otherwise the nested
        // list keeps whatever it was showing before.
        if (item != null && (item.moduleObj as? TaskCenterSidebarEntity) != null) {
            val entity = (item.moduleObj as? TaskCenterSidebarEntity)
            val list = entity!!.tasks
            val visibleRows = item.showRows
            val adapter = CompactTaskCenterSidebarAdapter(itemView.context, filterTasks(list, visibleRows))
            
            val columnCount = 2
            val layoutManager = GridLayoutManager(itemView.context, columnCount)
            val recyclerView = itemView.findViewById<RecyclerView>(ResourceIds.IdRes.more_tab_task_list)
            if (recyclerView != null) {
                recyclerView.setLayoutManager(layoutManager)
                recyclerView.setAdapter(adapter)
                // Removing the decoration before adding it keeps repeated binds from stacking
                // copies of it, which would add the offsets more than once.
                recyclerView.removeItemDecoration(itemDecoration)
                recyclerView.addItemDecoration(itemDecoration)
            }
        }
    }
    
    /**
     * Keeps at most maxRows × 2 tasks from the front of the list. A maxRows of zero or less gives
     * an empty list. For example, maxRows 2 with 7 tasks keeps the first 4, and maxRows 2 with 3
     * tasks keeps all 3.
     */
    private fun filterTasks(data: List<TaskCenterSidebarTask>, maxRows: Int): List<TaskCenterSidebarTask> {
        val filteredList = ArrayList<TaskCenterSidebarTask>()
        // 每行2个item
        val maxItemCount = maxRows * 2
        
        if (maxRows > 0) {
            if (maxItemCount < data.size){
                // subList is a view of the source list, so its tasks are copied into the new list
                // that is returned.
                filteredList.addAll(data.subList(0, maxItemCount))
            }else{
                filteredList.addAll(data)
            }
        }
        
        return filteredList
    }
}
