/*
 * Binds a GameItemEntity to a game card row. The constructor looks up the card's views once. Each
 * bind then sets the row's vertical margins from the entity's first/end flags, wires the action
 * area to GameCardClickListener, shows or hides the full-match badge, loads the logo over a
 * placeholder colour, fills name and description, and shows or hides the message layer. Both
 * listeners receive the same entity twice, plus the item view's context.
 */
package com.zaltatro.dorvatia2.allinone.watch.search.ui.viewholder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.res.ResourceIds
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.base.famp.ui.utils.DensityUtils
import com.zaltatro.dorvatia2.allinone.watch.search.entity.GameItemEntity

/**
 * 游戏卡片 ViewHolder
 */
class GameCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Every view reference is nullable and safe-called, so a layout lacking one of these ids just
     * skips that view.
     */
    private var matchBadge: View? = null
    private var actionButton: View? = null
    private var logoImage: ImageView? = null
    private var nameText: TextView? = null
    private var descText: TextView? = null
    private var messageLayout: View? = null
    private var messageText: TextView? = null

    init {
        matchBadge = itemView.findViewById(ResourceIds.IdRes.game_card_full_match)
        actionButton = itemView.findViewById(ResourceIds.IdRes.game_card_container)
        logoImage = itemView.findViewById(ResourceIds.IdRes.game_card_logo)
        nameText = itemView.findViewById(ResourceIds.IdRes.game_card_name)
        descText = itemView.findViewById(ResourceIds.IdRes.game_card_desc)
        messageLayout = itemView.findViewById(ResourceIds.IdRes.game_card_msg_layout)
        messageText = itemView.findViewById(ResourceIds.IdRes.game_card_msg)
    }

    /**
     * A null entity returns without touching anything. A recycled row then keeps the margins,
     * listeners and text from its previous binding.
     */
    fun bind(entity: GameItemEntity?) {
        val context: Context = itemView?.context ?: return

        entity?.let {
            // 设置 layoutParams（根据 _isFirstItem 和 _isEndItem）
            itemView.layoutParams?.let { lp ->
                if (lp is ViewGroup.MarginLayoutParams) {
                    // Only MarginLayoutParams are changed, and the first matching branch wins. An
                    // item that is both first and end gets the combined 16dp top and 9dp bottom
                    // margins, not those of either single case.
                    when {
                        entity._isFirstItem && entity._isEndItem -> {
                            // 第一个且是最后一个：上边距 16dp，下边距 9dp
                            lp.topMargin = DensityUtils.dpToPx(16).toInt()
                            lp.bottomMargin = DensityUtils.dpToPx(9).toInt()
                        }
                        entity._isFirstItem -> {
                            // 第一个：上边距 16dp，下边距 2dp
                            lp.topMargin = DensityUtils.dpToPx(16).toInt()
                            lp.bottomMargin = DensityUtils.dpToPx(2).toInt()
                        }
                        entity._isEndItem -> {
                            // 最后一个：上边距 0，下边距 9dp
                            lp.topMargin = 0
                            lp.bottomMargin = DensityUtils.dpToPx(9).toInt()
                        }
                        else -> {
                            // 中间的：上边距 0，下边距 2dp
                            lp.topMargin = 0
                            lp.bottomMargin = DensityUtils.dpToPx(2).toInt()
                        }
                    }
                }
            }

            // 设置按钮点击事件
            actionButton?.setOnClickListener(GameCardClickListener(entity, this, entity, context))

            // 设置匹配标记可见性
            matchBadge?.visibility = if (entity.isFullMatch) View.VISIBLE else View.GONE

            // 加载图标
            ImageLoader.with2(context).buildRequest(entity.logo)
                .placeholder(ResourceIds.ColorIds.game_logo_placeholder)
                .into(logoImage)

            // 设置名称
            nameText?.text = entity.name

            // 设置描述
            descText?.text = entity.desc

            // 设置消息层（根据 isShowMsgLayout）
            if (entity.isShowMsgLayout) {
                // Listeners are created anew on every bind, so a recycled row reports its current
                // entity rather than the one it showed before.
                messageLayout?.visibility = View.VISIBLE
                messageLayout?.setOnClickListener(GameCardMessageClickListener(entity, this, entity, context))
                messageText?.text = entity.message
            } else {
                // The old listener and message text stay on the hidden view, but a GONE view
                // receives no taps.
                messageLayout?.visibility = View.GONE
            }
        }
    }
}
