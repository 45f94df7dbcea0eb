/*
 * Binds a GameItemEntity to a compact game tile that shows only a logo and a name. A tap anywhere
 * on the tile goes to GameItemClickListener.
 */
package com.zaltatro.dorvatia2.allinone.watch.search.ui.viewholder

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.res.ResourceIds
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia2.allinone.watch.search.entity.GameItemEntity

/**
 * 游戏 Item ViewHolder
 */
class GameItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private var logoImage: ImageView? = null
    private var nameText: TextView? = null

    init {
        logoImage = itemView.findViewById(ResourceIds.IdRes.game_item_logo)
        nameText = itemView.findViewById(ResourceIds.IdRes.game_item_name)
    }

    /**
     * A null entity returns without changes, so a recycled tile keeps its previous click target,
     * logo and name.
     */
    fun bind(entity: GameItemEntity?) {
        val context: Context = itemView?.context ?: return

        // The whole item view is the click target, and the same entity is passed as both the
        // listener's entity and its gameEntity.
        entity?.let { gameEntity ->
            itemView?.setOnClickListener(GameItemClickListener(gameEntity, this, gameEntity, context))

            ImageLoader.with2(context).buildRequest(entity.logo)
                .placeholder(ResourceIds.ColorIds.game_logo_placeholder)
                .into(logoImage)
            nameText?.text = entity.name
        }
    }
}
