package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.adapter

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.res.R
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils
import com.zaltatro.dorvatia.allinone.common.utils.span.SpannableTextBuilder
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper.CombatPower

class CombatPowerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val imgPower: ImageView? = itemView.findViewById(R.id.fa_combat_powoer_img)
    private val tvPowerCount: TextView? = itemView.findViewById(R.id.fa_combat_powoer_count_tv)

    fun bind(power: CombatPower?, position: Int, size: Int, type: Boolean) {
        if (power == null) {
            itemView.visibility = View.GONE
        } else if (itemView.visibility != View.VISIBLE) {
            itemView.visibility = View.VISIBLE
        }
        if (power != null) {
            val imgUrl = ImageUrlUtils.toFullUrl(power.soldierImg)
            var value = ""
            val powerValue = power.value
            if (powerValue != null) {
                if (powerValue > 10000) {
                    value = java.lang.String.format("", (Math.floor((powerValue / 10000.0f).toDouble()).toFloat()))
                    value = "${value}${""}"
                } else {
                    value = "${powerValue}"
                }
            }

            imgPower?. let {
                ImageLoader.with2(it.context)
                        .load(imgUrl)
                        .into(it)
            }

            tvPowerCount?.let {
                it.text = SpannableTextBuilder.of(value).build()
            }

            applyPadding(itemView, position, size, type)
        }
    }

    private fun applyPadding(itemView: View, position: Int, size: Int, type: Boolean) {
        var rightMargin = 0
        var bottompadding = 0
        if (type) {
            rightMargin = if ((position + 1) % 4 == 0 || position >= size - 1) {
                0
            } else {
                DisplayUtils.dp2px(itemView.context, 9f)
            }
            bottompadding = if (position / 4 >= 1) {
                DisplayUtils.dp2px(itemView.context, 8f)
            } else {
                0
            }
        } else {
            rightMargin = if ((position + 1) % 4 == 0 || position >= size - 1) {
                0
            } else {
                DisplayUtils.dp2px(itemView.context, 9f)
            }
            bottompadding = if (position / 4 >= 1) {
                DisplayUtils.dp2px(itemView.context, 8f)
            } else {
                0
            }
        }

        if (itemView is RelativeLayout) {
            itemView.setPadding(0, bottompadding, rightMargin, 0)
        }
    }
}
