/*
 * Binds a FlipperUiBean into a task name and progress text pair. When the bean's tip flag is set,
 * a fixed completion label replaces the name.
 */
package com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.R

class TaskFlipperViewHolder(
    itemView: View
) : RecyclerView.ViewHolder(itemView) {

    private val nameView: TextView = itemView.findViewById(R.id.fx_tv_task_name)
    private val progressView: TextView = itemView.findViewById(R.id.fx_tv_task_progress)

    fun bind(bean: FlipperUiBean?) {
       bean?.let {
           val showType = it.showTip
           // Progress text is shown in both branches. Only the name line depends on showTip.
           if(showType){
               val progressText = it.progress
               nameView.text = "任务完成"
               progressView.text = progressText;
           }else{
               val name = it.name
               val progressText = it.progress
               nameView.text = name
               progressView.text = progressText;
           }
       }
    }

    /**
     * Being a data class gives structural equals, which TaskFlipperAdapter relies on to skip
     * refreshes when the contents are identical.
     */
    data class FlipperUiBean(val name: String, val progress: String, val showTip: Boolean){

    }
}
