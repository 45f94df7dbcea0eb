package com.zaltatro.android.kuqun.kuqunMembers.adapter

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zaltatro.android.common.delegate.DelegateFragment
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.KuqunUtils
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper
import com.zaltatro.android.kuqun.kuqunMembers.beans.TeamTaskData
import com.zaltatro.common.utils.SystemUtils

class TeamTaskAdapter(
    private val fragment: DelegateFragment
) : BaseQuickAdapter<TeamTaskData.Task, BaseViewHolder>(KuqunResources.LayoutRes.kuqun_team_task_item){

    private var clickListener: View.OnClickListener?= null

    fun setClickListener(listener: View.OnClickListener?)
    {
        clickListener = listener
    }

    /**
     * Both backgrounds are built once per adapter and shared by every matching state button, each
     * using a 15dp value converted to pixels.
     */
    private val activeDrawable: Drawable = LevelStyleHelper.createGradientRaw(3,intArrayOf((0xFF877DFF).toInt(),(0xFF842EFF).toInt()),
        SystemUtils.dpToPx(15f).toFloat()
    )
    private val doneDrawable: Drawable = LevelStyleHelper.createSolidDrawableRaw((0xFFF6F7FB).toInt(),
        SystemUtils.dpToPx(15f).toFloat()
    )

    override fun convert(helper: BaseViewHolder, item: TeamTaskData.Task) {
        val imageView = helper.getView<ImageView>(KuqunResources.IdRes.kuqun_task_image)
        val nameView = helper.getView<TextView>(KuqunResources.IdRes.kuqun_task_name)
        val descView = helper.getView<TextView>(KuqunResources.IdRes.kuqun_task_desc)
        val stateView = helper.getView<TextView>(KuqunResources.IdRes.kuqun_task_state)

        KuqunUtils.loadImage(imageView, item.img, KuqunResources.DimenRes.kuqun_task_image_dimen)

        // With total 0 only the name is shown; otherwise name, current and total fill the progress
        // format string, for example current 2 and total 5.
        if (item.total == 0)
            nameView.text = item.name
        else
            nameView.text = fragment.resources.getString(KuqunResources.StringRes.kuqun_task_name_progress,item.name,item.current,item.total)
        descView.text = item.description

        if (item.status == 1)
        {
            stateView.setText(KuqunResources.StringRes.kuqun_task_state_done)
            // The tag is reset to 0 and the listener cleared, so a recycled row that was pending
            // before no longer carries a task id or reacts to clicks.
            stateView.tag = 0
            stateView.setTextColor(0xFF818894.toInt())
            stateView.setOnClickListener(null)
            LevelStyleHelper.setBackgroundCompat(stateView,doneDrawable)
        } else
        {
            stateView.setText(KuqunResources.StringRes.kuqun_task_state_todo)
            // The task id goes into the tag so one shared listener can tell rows apart by reading
            // the clicked view's tag.
            stateView.tag = item.taskId
            stateView.setTextColor(-0x1)
            stateView.setOnClickListener(clickListener)
            LevelStyleHelper.setBackgroundCompat(stateView,activeDrawable)
        }
    }
}
