/*
 * Binds team tasks into kuqun_team_privilege_item rows, reusing PrivilegeAdapter.PrivilegeHolder
 * for view lookups. Each row shows the icon, the name, the intimacy reward text, and a done label
 * for tasks with status 1. convert also sets the name's color, 12sp size and 5dp top margin on
 * every bind instead of relying on the layout.
 */
package com.zaltatro.android.kuqun.kuqunMembers.adapter

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zaltatro.android.common.delegate.DelegateFragment
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.KuqunUtils
import com.zaltatro.android.kuqun.kuqunMembers.beans.TeamTaskData
import com.zaltatro.common.utils.SystemUtils

class TeamTaskItemAdapter(
    private val mFragment: DelegateFragment
) : BaseQuickAdapter<TeamTaskData.Task, BaseViewHolder>(KuqunResources.LayoutRes.kuqun_team_privilege_item){

    override fun convert(helper: BaseViewHolder, item: TeamTaskData.Task) {
        // A new PrivilegeHolder is built on every bind to reach the row's views.
        val itemHolder = PrivilegeAdapter.PrivilegeHolder(helper)

        KuqunUtils.loadImage(itemHolder.imageView,item.img,KuqunResources.DimenRes.kuqun_task_image_dimen)
        itemHolder.nameView.text = item.name
        itemHolder.descriptionView.text = mFragment.resources.getString(KuqunResources.StringRes.kuqun_task_intimacy_format,item.intimacy)
        // The label is hidden for any status other than 1, so a recycled row does not keep a done
        // mark.
        if(item.status == 1){
            itemHolder.labelView.visibility = View.VISIBLE
            itemHolder.labelView.setImageResource(KuqunResources.DrawableRes.kuqun_task_done_label)
        }else{
            itemHolder.labelView.visibility = View.GONE
        }


        itemHolder.nameView.setTextColor(mFragment.resources.getColor(KuqunResources.ColorIds.kuqun_task_name_color))
        itemHolder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP,12f)

        // The cast requires the name view's layout params to be margin-aware; the params are
        // assigned back so the new margin takes effect.
        val layoutParams = (itemHolder.nameView.layoutParams as ViewGroup.MarginLayoutParams)
        layoutParams.topMargin = SystemUtils.dpToPx(5f)
        itemHolder.nameView.layoutParams = layoutParams
    }
}
