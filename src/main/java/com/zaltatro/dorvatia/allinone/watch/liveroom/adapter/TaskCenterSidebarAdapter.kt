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
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.TaskEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.TaskSidebarVisibilityEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager
import com.zaltatro.dorvatia.allinone.watch.taskcenter.protocol.TaskCenterSidebarTask

/**
 * 任务中心侧边栏任务列表适配器
 */
class TaskCenterSidebarAdapter(
    val context: Context,
    private val data: List<TaskCenterSidebarTask>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // 各任务状态下的日间 / 夜间颜色
    private val completedRewardNightTextColor = ColorUtils2.getColor(AppResources.ColorIds.task_completed_reward_night)
    private val defaultTextColor = ColorUtils2.getColor(AppResources.ColorIds.task_default_text)
    private val buttonClaimedTextColor = ColorUtils2.getColor(AppResources.ColorIds.task_button_text)
    private val completedConditionNightTextColor = ColorUtils2.getColor(AppResources.ColorIds.task_completed_condition_night)
    private val rewardNightTextColor = ColorUtils2.getColor(AppResources.ColorIds.task_day_background)
    private val rewardDayTextColor = ColorUtils2.getColor(AppResources.ColorIds.task_reward_text)
    private val completedNightBackgroundColor = ColorUtils2.parseColorOrDefault("", AppResources.ColorIds.task_background_fallback)
    private val nightBackgroundColor = ColorUtils2.parseColorOrDefault("", AppResources.ColorIds.task_background_fallback)
    private val spareBackgroundColor = ColorUtils2.parseColorOrDefault("", AppResources.ColorIds.task_background_fallback)
    private val completedDayBackgroundColor = ColorUtils2.parseColorOrDefault("", AppResources.ColorIds.task_background_fallback)
    private val claimedButtonDayTextColor = ColorUtils2.parseColorOrDefault("", AppResources.ColorIds.task_background_fallback)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(AppResources.LayoutRes.task_center_sidebar_item_layout, parent, false)
        return TaskViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val task = data[position]
        
        if (viewHolder is TaskViewHolder) {
            viewHolder.bind(task, position)
        }
    }

    override fun getItemCount(): Int = data.size

    /**
     * 任务视图持有者
     */
    private inner class TaskViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        
        fun bind(task: TaskCenterSidebarTask, position: Int) {
            if (itemView == null) return
            
            itemView.tag = position
            
            val tvReward = itemView.findViewById<TextView>(AppResources.IdRes.fa_reward_tv)
            tvReward.text = task.labelTitle
            
            val tvCondition = itemView.findViewById<TextView>(AppResources.IdRes.fa_condition_tv)
            tvCondition.text = task.labelText
            
            val tvButton = itemView.findViewById<TextView>(AppResources.IdRes.fa_botton_tv)
            tvButton.text = task.buttonText
            
            val nightModeManager = NightModeManager.getInstance()
            val isNightMode = nightModeManager.isNightMode()
            
            when (task.status) {
                1 -> {
                    tvReward.setTextColor(if (isNightMode) completedRewardNightTextColor else rewardDayTextColor)
                    tvCondition.setTextColor(if (isNightMode) completedConditionNightTextColor else defaultTextColor)
                    itemView.setBackgroundColor(if (isNightMode) completedNightBackgroundColor else completedDayBackgroundColor)
                    tvButton.setBackgroundResource(AppResources.DrawableRes.task_button_completed_bg)
                    tvButton.setTextColor(rewardDayTextColor)
                }
                2 -> {
                    tvReward.setTextColor(if (isNightMode) rewardNightTextColor else rewardDayTextColor)
                    tvCondition.setTextColor(defaultTextColor)
                    itemView.setBackgroundColor(if (isNightMode) nightBackgroundColor else rewardNightTextColor)
                    tvButton.setBackgroundResource(0)
                    tvButton.setTextColor(if (isNightMode) defaultTextColor else claimedButtonDayTextColor)
                }
                else -> {
                    tvReward.setTextColor(if (isNightMode) rewardNightTextColor else rewardDayTextColor)
                    tvCondition.setTextColor(defaultTextColor)
                    itemView.setBackgroundColor(if (isNightMode) nightBackgroundColor else rewardNightTextColor)
                    tvButton.setBackgroundResource(if (isNightMode) AppResources.DrawableRes.task_button_night_bg else AppResources.DrawableRes.task_button_day_bg)
                    tvButton.setTextColor(if (isNightMode) rewardDayTextColor else buttonClaimedTextColor)
                }
            }
            
            val ivIcon = itemView.findViewById<ImageView>(AppResources.IdRes.task_icon_iv)
            ImageLoader.with2(itemView.context)
                .buildRequest(task.icon)
                .cornerRadius(DisplayUtils.dp2px(context, 6f))
                .placeholder(AppResources.ColorIds.task_icon_placeholder)
                .into(ivIcon)
            
            tvButton.setOnClickListener {
                if (!ClickThrottle.tryAcquire500ms()) return@setOnClickListener
                onTaskClick(itemView.context, task)
            }
            
            itemView.setOnClickListener {
                if (!ClickThrottle.tryAcquire500ms()) return@setOnClickListener
                if (task.awardType == 1) {
                    EventBus2.getInstance().post(TaskEvent(8, "reward"))
                    StatisticsEvents.onLiveRoomEvent(context, "fx_taskcenter_sidebar_receive_click", task.awardUserLevel.toString(), "")
                } else {
                    EventBus2.getInstance().post(TaskEvent(8, "task"))
                    StatisticsEvents.onLiveRoomEvent(context, "fx_taskcenter_sidebar_except_taskbutton_click", task.buttonText, "")
                }
                EventBus2.getInstance().post(TaskEvent(7))
            }
        }

        fun onTaskClick(context: Context, task: TaskCenterSidebarTask) {
            if (task.awardType == 1) {
                EventBus2.getInstance().post(TaskEvent(8, "reward"))
                StatisticsEvents.onLiveRoomEvent(context, "fx_taskcenter_sidebar_receive_click", task.awardUserLevel.toString(), "")
                EventBus2.getInstance().post(TaskEvent(7))
            } else {
                StatisticsEvents.onLiveRoomEvent(context, "fx_taskcenter_sidebar_taskbutton_click", task.buttonText, "")

                when (task.status) {
                    0 -> {
                        EventBus2.getInstance().post(TaskSidebarVisibilityEvent(false))
                        val event = TaskEvent(5)
                        event.task = task
                        EventBus2.getInstance().post(event)
                    }
                    1 -> {
                        if (task.awardType == 1) {
                            EventBus2.getInstance().post(TaskEvent(8, "reward"))
                            StatisticsEvents.onLiveRoomEvent(context, "fx_taskcenter_sidebar_receive_click", task.awardUserLevel.toString(), "")
                            EventBus2.getInstance().post(TaskEvent(7))
                        } else {
                            val event = TaskEvent(6)
                            event.task = task
                            EventBus2.getInstance().post(event)
                        }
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
}
