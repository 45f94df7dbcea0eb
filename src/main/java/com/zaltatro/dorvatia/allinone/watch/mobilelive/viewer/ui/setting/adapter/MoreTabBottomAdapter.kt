/*
 * Builds and fills the grid cells for bottom-menu entities. Each cell's size comes from the screen
 * width so that four fit in a row. Day or night colors are chosen when a cell is created, and they
 * are not reapplied on later binds. A click on a cell is passed to the current onItemClickListener
 * along with the holder's adapter position. Binding runs the base adapter's binding first, then
 * ViewHolder.bind, which stores the entity as the view's tag and shows its name and icon.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.setting.adapter

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.common.DisplayUtil
import com.zaltatro.dorvatia.allinone.resource.ResourceIds
import com.zaltatro.dorvatia.allinone.common.base.AdapterListeners
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bottommenu.entity.BottomMenuItemEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.ui.MoreTabBottomItemView

class MoreTabBottomAdapter(private val context: Context) : AdapterListeners<BottomMenuItemEntity?>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds only for holders made by createItemHolder; any other ViewHolder type
        // throws ClassCastException here.
        bindItem(holder as ViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemHolder(parent, viewType)
    }

    fun createItemHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = MoreTabBottomItemView(context)
        itemView.setLayoutParams(ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        itemView.img.setScaleType(ImageView.ScaleType.CENTER_CROP)
        // The image and text layout params are changed in place on objects the item view already
        // holds, so no setLayoutParams call follows.
        val imgParams = itemView.img.getLayoutParams()
        imgParams.width = DisplayUtil.dpToPx(28)
        imgParams.height = DisplayUtil.dpToPx(28)

        itemView.tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        val tvParams = itemView.tv.getLayoutParams() as ViewGroup.MarginLayoutParams
        tvParams.topMargin = DisplayUtil.dpToPx(5)

        val containerSpace = DisplayUtil.dpToPx(8)
        // 一行 4 个条目，按屏幕宽度扣除间距后均分
        val containerSize = (DisplayUtils.getScreenWidth(itemView.getContext()) - 5 * containerSpace * 2) / 4
        val containerParams = itemView.container.getLayoutParams() as ViewGroup.MarginLayoutParams
        containerParams.apply {
            leftMargin = containerSpace
            rightMargin = containerSpace
            bottomMargin = containerSpace * 2
            width = containerSize
            height = containerSize
        }
        val manager: NightModeManager = NightModeManager.getInstance();
        // The night-mode flag is read once per created holder, so recycled holders keep the colors
        // from when they were made even if the mode changes later.
        if (manager.isNightMode()) {
            itemView.img.setColorFilter(
                PorterDuffColorFilter(ContextCompat.getColor(itemView.getContext(), ResourceIds.ColorIds.night_item_tint), PorterDuff.Mode.SRC_IN))
            itemView.tv.setTextColor(ContextCompat.getColor(itemView.getContext(), ResourceIds.ColorIds.night_item_tint))
            // A new GradientDrawable is built for each cell, so the rounded background is not
            // shared between item views.
            val containerBg = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, null).apply {
                cornerRadius = DisplayUtil.dpToPxFloat(10f).toFloat()
                setColor(AppFacade.getApplication().getResources().getColor(ResourceIds.ColorIds.night_item_bg))
            }
            itemView.container.setBackground(containerBg)
        } else {
            itemView.img.setColorFilter(
                PorterDuffColorFilter(ContextCompat.getColor(itemView.getContext(), ResourceIds.ColorIds.day_item_tint), PorterDuff.Mode.SRC_IN))
            itemView.tv.setTextColor(ContextCompat.getColor(itemView.getContext(), ResourceIds.ColorIds.day_item_tint))

            val containerBg = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, null).apply {
                cornerRadius = DisplayUtil.dpToPxFloat(10f).toFloat()
                setColor(AppFacade.getApplication().getResources().getColor(ResourceIds.ColorIds.day_item_bg))
            }
            itemView.container.setBackground(containerBg)
        }
        val holder = ViewHolder(itemView)
        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The listener is read when the click happens rather than at creation, so a
                // listener set after the holders exist still receives clicks.
                val listener = onItemClickListener
                if (listener != null) {
                    // adapterPosition can be RecyclerView.NO_POSITION (-1) if the item was removed
                    // before the click was handled.
                    listener.onItemClick(itemView, holder.adapterPosition)
                }
            }
        })
        return holder
    }

    fun bindItem(holder: ViewHolder, position: Int) {
        // Base-class binding runs before the entity is applied.
        super.onBindViewHolder(holder, position)
        holder.bind(getItem(position))
    }

    class ViewHolder(private val bottomMenuItemView: MoreTabBottomItemView) : AdapterListeners.BaseRecyclerViewHolder<BottomMenuItemEntity?>(bottomMenuItemView) {

        override fun bind(entity: BottomMenuItemEntity?) {
            // On a null entity the view keeps its previous tag, text and image, so a recycled cell
            // still shows whatever it last displayed.
            if (entity == null) {
                return
            }
            itemView.setTag(entity)
            bottomMenuItemView.setTextAndImageUrl(entity.funcName, entity.currentIconPic)
        }
    }
}
