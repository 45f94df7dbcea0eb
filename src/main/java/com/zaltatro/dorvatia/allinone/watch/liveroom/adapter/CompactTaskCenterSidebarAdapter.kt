package com.zaltatro.dorvatia.allinone.watch.liveroom.adapter

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.TaskEvent
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.TaskCenterSidebarHelper
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.TaskSidebarVisibilityEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.MoreTabReporter
import com.zaltatro.dorvatia.allinone.watch.taskcenter.protocol.TaskCenterSidebarTask

/**
 * 任务中心侧边栏任务列表适配器
 */
class CompactTaskCenterSidebarAdapter(
    val context: Context,
    private val data: List<TaskCenterSidebarTask>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // 各任务状态下的日间 / 夜间颜色
    private val rewardTextColor = ColorUtils2.getColor(AppResources.ColorIds.compact_task_reward_text)
    private val defaultTextColor = ColorUtils2.getColor(AppResources.ColorIds.task_default_text)
    private val dayBackgroundColor = ColorUtils2.getColor(AppResources.ColorIds.task_day_background)
    private val completedNightBackgroundColor = ColorUtils2.parseColorOrDefault("", AppResources.ColorIds.task_background_fallback)
    private val nightBackgroundColor = ColorUtils2.parseColorOrDefault("", AppResources.ColorIds.task_background_fallback)
    private val completedDayBackgroundColor = ColorUtils2.parseColorOrDefault("", AppResources.ColorIds.task_background_fallback)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(AppResources.LayoutRes.compact_task_center_sidebar_item_layout, parent, false)
        return CompactTaskViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val task = data[position]
        
        if (viewHolder is CompactTaskViewHolder) {
            viewHolder.bind(task, position)
        }
    }

    override fun getItemCount(): Int = data.size

    /**
     * 任务视图持有者
     */
    inner class CompactTaskViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        
        fun bind(task: TaskCenterSidebarTask, position: Int) {
            itemView.tag = position
            
            val tvReward = itemView.findViewById<TextView>(AppResources.IdRes.fa_reward_tv)
            tvReward.text = task.reward
            
            val tvCondition = itemView.findViewById<TextView>(AppResources.IdRes.fa_condition_tv)
            tvCondition.text = task.condition
            
            val nightModeManager = NightModeManager.getInstance()
            val isNightMode = nightModeManager.isNightMode()
            
            when (task.status) {
                1 -> {
                    tvReward.setTextColor(rewardTextColor)
                    tvCondition.setTextColor(rewardTextColor)
                    itemView.setBackgroundColor(if (isNightMode) completedNightBackgroundColor else completedDayBackgroundColor)
                }
                2 -> {
                    tvReward.setTextColor(defaultTextColor)
                    tvCondition.setTextColor(defaultTextColor)
                    itemView.setBackgroundColor(if (isNightMode) nightBackgroundColor else dayBackgroundColor)
                }
                else -> {
                    tvReward.setTextColor(rewardTextColor)
                    tvCondition.setTextColor(defaultTextColor)
                    itemView.setBackgroundColor(if (isNightMode) nightBackgroundColor else dayBackgroundColor)
                }
            }
            
            val ivIcon = itemView.findViewById<ImageView>(AppResources.IdRes.task_icon_iv)
            ImageLoader.with2(itemView.context)
                .buildRequest(task.icon)
                .cornerRadius(DisplayUtils.dp2px(context, 6f))
                .placeholder(AppResources.ColorIds.compact_task_icon_placeholder)
                .into(ivIcon)
            
            itemView.setOnClickListener {
                if (!ClickThrottle.tryAcquire500ms()) return@setOnClickListener
                MoreTabReporter.onEventCustomizeModuleClick("room_sidebar_00000004")
                onTaskClick(itemView.context, task)
            }
        }

        fun onTaskClick(context: Context, task: TaskCenterSidebarTask) {
            when (task.status) {
                0 -> {
                    TaskCenterSidebarHelper.handleTask(context, task) {
                        EventBus2.getInstance().post(TaskSidebarVisibilityEvent(false))
                        val event = TaskEvent(5)
                        event.task = task
                        EventBus2.getInstance().post(event)
                    }
                }
                1 -> {
                    val event = TaskEvent(4)
                    event.task = task
                    EventBus2.getInstance().post(event)
                }
                2 -> {
                    val toast = if (!TextUtils.isEmpty(task.receiveToast)) task.receiveToast else ""
                    if (context is Activity) {
                        FxToast.showToast(context, toast, 1)
                    }
                }
            }
        }
    }
}
