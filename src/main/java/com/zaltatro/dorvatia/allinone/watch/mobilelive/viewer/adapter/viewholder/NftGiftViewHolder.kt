/*
 * Chat list row for a digital gift message that shows the sender, the gift name with its count,
 * and the gift image. The init block looks up the views once. bind writes the text and starts the
 * image load. setSelected switches the background, the text colours and the tag's trailing icon
 * between the selected and normal styles.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.AppResources.ResourceIds.ColorIds
import com.zaltatro.dorvatia.allinone.AppResources.ResourceIds.DrawableRes
import com.zaltatro.dorvatia.allinone.AppResources.ResourceIds.IdRes
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.util.StringUtils
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ViewerMessageAdapter
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.NftGiftChatMsg

/**
 * @description NFT礼物
 */
class NftGiftViewHolder(itemView: View) : ViewerMessageAdapter.BaseMessageHolder(itemView) {

    private var giftImageView: ImageView? = null
    private var nameView: TextView? = null
    private var countView: TextView? = null
    private var tagView: TextView? = null

    init {
        giftImageView = itemView.findViewById(IdRes.nft_gift_image)
        nameView = itemView.findViewById(IdRes.nft_gift_sender)
        // countView is bound to the nft_gift_name id, and it receives the gift name together with
        // the count.
        countView = itemView.findViewById(IdRes.nft_gift_name)
        tagView = itemView.findViewById(IdRes.nft_gift_tag)
    }

    fun bind(msg: NftGiftChatMsg, isSelect: Boolean) {
        nameView?.text = StringUtils.substring(msg.senderName, 16, true) + " 送出数字礼物"
        // No spaces are added; for example, giftName "Rose" with giftnum 3 shows "Rosex3".
        countView?.text = msg.giftName + "x" + msg.giftnum
        // The placeholder colour shows until the image arrives, and the corners are rounded by 7dp
        // converted to pixels.
        ImageLoader.with2(itemView.context)
            .load(msg.giftImg)
            .placeholder(ColorIds.nft_gift_placeholder).setRadius(
                DisplayUtils.dip2px(
                    itemView.context,
                    7f
                )
            )
            .into(giftImageView)
    }

    override fun setSelected(selected: Boolean) {
        if (selected) {
            itemView.setBackgroundResource(DrawableRes.chat_item_selected_bg)
            nameView?.setTextColor(itemView.context.resources.getColor(ColorIds.nft_gift_selected_sender))
            countView?.setTextColor(itemView.context.resources.getColor(ColorIds.chat_selected_text))
            tagView?.setTextColor(itemView.context.resources.getColor(ColorIds.chat_selected_sub_text))
            // The relative end slot puts the icon on the right in left-to-right layouts and on the
            // left in right-to-left layouts. The nulls clear the other three sides.
            tagView?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null, null,
                itemView.context.resources.getDrawable(DrawableRes.nft_gift_tag_icon_selected), null,
            )
        } else {
            itemView.setBackgroundResource(DrawableRes.chat_item_bg)
            // In the normal state the sender shares the sub-text colour with the tag, while the
            // selected state gives it a colour of its own.
            nameView?.setTextColor(itemView.context.resources.getColor(ColorIds.chat_normal_sub_text))
            countView?.setTextColor(itemView.context.resources.getColor(ColorIds.chat_normal_text))
            tagView?.setTextColor(itemView.context.resources.getColor(ColorIds.chat_normal_sub_text))
            tagView?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null, null,
                itemView.context.resources.getDrawable(DrawableRes.nft_gift_tag_icon), null,
            )
        }
    }
}
