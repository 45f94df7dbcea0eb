/*
 * Shows the avatars of users attached to a dynamic as a horizontal row of code-built ImageViews,
 * one per entity. onCreateViewHolder and onBindViewHolder delegate to buildViewHolder and
 * bindViewHolder, which create an AvatarViewHolder with a click listener and bind it to
 * getItem(position). Each holder keeps the loaded avatar URL in its view tag so rebinding the same
 * user does not reload the image.
 */
package com.zaltatro.dorvatia.modul.dynamics.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.AdapterListeners
import com.zaltatro.dorvatia.allinone.common.base.AdapterListeners.BaseRecyclerViewHolder
import com.zaltatro.dorvatia.resources.ResourceIds
import com.zaltatro.dorvatia.modul.dynamics.entity.DynamicAtUserEntity
import com.zaltatro.shortvideo.common.utils.ScreenUtils

class AtUserAvatarAdapter : AdapterListeners<DynamicAtUserEntity>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return buildViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because buildViewHolder only returns AvatarViewHolder instances.
        bindViewHolder(holder as BaseRecyclerViewHolder<DynamicAtUserEntity?>, position)
    }

    private class AvatarViewHolder(itemView: View) :
        AdapterListeners.BaseRecyclerViewHolder<DynamicAtUserEntity?>(itemView) {

        init {
            // Each avatar is a 32 dp square; the 11 dp left margin set here is overwritten on
            // every bind.
            val lp = RecyclerView.LayoutParams(
                ScreenUtils.dpToPx(
                    itemView.context,
                    32f
                ), ScreenUtils.dpToPx(
                    itemView.context, 32f
                )
            )
            lp.leftMargin = ScreenUtils.dpToPx(itemView.context, 11f)
            itemView.layoutParams = lp
        }

        override fun bind(entity: DynamicAtUserEntity?) {
            val params = itemView.layoutParams as ViewGroup.MarginLayoutParams
            // Set on each bind because a recycled holder can move to or from position 0: the first
            // avatar gets 15 dp, every other one 11 dp.
            params.leftMargin = ScreenUtils.dpToPx(itemView.context, if (adapterPosition == 0) 15f else 11f)
            // Skips the load when the tag already holds this avatar URL; a null avatar is stored
            // as an empty string tag.
            if (entity != null && (itemView.tag == null || itemView.tag != entity.avatar)) {
                ImageLoader.with(itemView.context)
                    .load(entity.avatar)
                    .dontAnimate()
                    .scaleType(ImageView.ScaleType.CENTER_CROP)
                    .placeholder(ResourceIds.TabIconRes.placeholder)
                    .into(itemView as ImageView)
                (itemView as ImageView).tag = entity.avatar ?: ""
            }
        }
    }

    fun buildViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerViewHolder<DynamicAtUserEntity?> {
        val holder: AvatarViewHolder = AvatarViewHolder(ImageView(parent.context))

        //点击事件
        holder.itemView.setOnClickListener {
            // Reads the position at click time rather than at creation, so the index stays correct
            // after the holder is rebound to another row.
            onItemClickListener?.onItemClick(it, holder.adapterPosition)
        }

        return holder
    }

    fun bindViewHolder(holder: BaseRecyclerViewHolder<DynamicAtUserEntity?>, position: Int) {
        holder.bind(getItem(position))
    }
}
