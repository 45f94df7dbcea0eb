package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.righttoppendant.diversion

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.common.utils.ViewLazyUtils
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.watch.diversion.entity.DiversionPendantEntity

class DiversionPendantHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val context: Context = itemView.context
    private val titleTv: TextView by ViewLazyUtils.lazyView<TextView>(itemView, AppResources.ResourceIds.IdRes.pendantTitle)
    val iconImg: ImageView by ViewLazyUtils.lazyView<ImageView>(itemView, AppResources.ResourceIds.IdRes.pendantIcon)
    val redPointTv: TextView by ViewLazyUtils.lazyView<TextView>(itemView, AppResources.ResourceIds.IdRes.pendantRedPoint)


    fun bind(entity: DiversionPendantEntity?) {
        entity?.let {
            ImageLoader.with(context)
                .load(it.imageUrl)
                .placeholder(AppResources.ResourceIds.DrawableRes.pendantIconDefault)
                .into(iconImg)
            redPointTv.apply {
                text = it.awardNum.toString()
                isVisible = it.awardNum > 0
            }
        }
    }
}
