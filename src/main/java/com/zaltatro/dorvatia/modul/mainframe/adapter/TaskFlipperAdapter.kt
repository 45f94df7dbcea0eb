/*
 * A RecyclerView adapter for rows of task name and progress text, each bound from a FlipperUiBean.
 * setItems copies the list into its own storage and redraws every row, and each bind reads that
 * stored copy.
 */
package com.zaltatro.dorvatia.modul.mainframe.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder.TaskFlipperViewHolder

class TaskFlipperAdapter() : RecyclerView.Adapter<TaskFlipperViewHolder>() {

    private val items: MutableList<TaskFlipperViewHolder.FlipperUiBean> = ArrayList()

    fun setItems(list: List<TaskFlipperViewHolder.FlipperUiBean>) {
        // List equality compares elements with equals, and FlipperUiBean is a data class, so a new
        // list with the same contents skips the refresh.
        if (items == list) return
        AppLog.debug("LiveHelperRobotDelegate", "notifyDataSetChanged")
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TaskFlipperViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.fx_task_flipper_item, parent, false)
        return TaskFlipperViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: TaskFlipperViewHolder, position: Int) {
        // Guards against a position beyond the stored items, in which case the holder is left as
        // it was.
        if (position >= items.size) return
        val item = items[position]
        holder.bind(item)
    }
}
