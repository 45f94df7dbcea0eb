/*
 * Supplies one RecyclerView cell type: createViewHolder inflates the anchor item layout into an
 * AnchorViewHolder, and bind passes each item, which may be null, to it. The holder finds its
 * cover and name views once, when it is built. On each bind it either hides the cell or loads the
 * avatar and nickname.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils
import com.zaltatro.dorvatia.allinone.resource.R
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.MoreSlideTabAnchorLoginEntity
import com.zaltatro.dorvatia.base.ViewHolderProxy

/**
 * Anchor cells of the recommended-anchor module, three per row. A null item only pads the last
 * row and shows nothing.
 */
class LoadMoreDelegate : ViewHolderProxy<MoreSlideTabAnchorLoginEntity?, RecyclerView.ViewHolder>() {

    override fun createViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return AnchorViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.liveroom_more_tab_anchor_item, parent, false)
        )
    }

    /**
     * If the holder is of any other type, the safe cast skips it without error.
     */
    override fun bind(vh: RecyclerView.ViewHolder, item: MoreSlideTabAnchorLoginEntity?, position: Int) {
        (vh as? AnchorViewHolder)?.bindAnchor(item)
    }

    internal class AnchorViewHolder(itemView: View) : MoreTabViewHolder(itemView) {
        private val coverView = itemView.findViewById<ImageView>(AppResources.IdRes.more_tab_icon)
        private val nameView = itemView.findViewById<TextView>(AppResources.IdRes.more_tab_title)

        fun bindAnchor(entity: MoreSlideTabAnchorLoginEntity?) {
            if (entity == null) {
                // INVISIBLE rather than GONE keeps the padding cell's space in the layout.
                itemView.visibility = View.INVISIBLE
                return
            }
            // This is set on every non-null bind because a recycled holder may have been hidden by
            // an earlier null item.
            itemView.visibility = View.VISIBLE
            // The image request is sized to a 64dp square in pixels, for example 192px at density
            // 3.
            val size = DisplayUtils.dipToPx(itemView.context, 64f)
            ImageLoader.with2(itemView.context)
                .load(ImageUrlUtils.toImageUrl(entity.imgPath))
                .targetSize(size, size)
                .placeholder(AppResources.ColorIds.more_tab_icon_placeholder)
                .into(coverView)
            // If the layout has no title view, the safe call leaves the name unset.
            nameView?.text = entity.nickName
        }
    }
}
