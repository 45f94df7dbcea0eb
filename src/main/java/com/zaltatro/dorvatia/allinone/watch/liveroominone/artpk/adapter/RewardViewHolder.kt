package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.res.R
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.span.SpannableTextBuilder
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper.Reward

class RewardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val icon: ImageView? = itemView.findViewById(R.id.fa_screenchat_rewart_item_icon)
    private val nameText: TextView? = itemView.findViewById(R.id.fa_screenchat_rewart_item_name)

    fun bind(reward: Reward?) {
        if (reward == null) {
            itemView.visibility = View.GONE
        } else if (itemView.visibility != View.VISIBLE) {
            itemView.visibility = View.VISIBLE
        }
        if (reward != null) {
            var img = reward.image
            if (img == null || img.isBlank()) {
                img = ""
            }

            if (icon != null) {
                if (!img.isBlank()) {
                    ImageLoader.with2(icon.context)
                            .load(img)
                            .into(icon)
                } else {
                    icon.setImageDrawable(null)
                }
            }

            if (nameText != null) {
                try {
                    val builder = SpannableTextBuilder.of(reward.name ?: "")
                            .append(reward.num?.toString() ?: "")
                            .color(ColorUtils2.parseColorOrDefault("", Color.WHITE))
                            .size(DisplayUtils.dp2px(nameText.context, 12f))
                            .build()
                    if (builder != null) {
                        nameText.text = builder
                    }
                } catch (e: Exception) {
                    nameText.text = ""
                }

            }
        }
    }
}
