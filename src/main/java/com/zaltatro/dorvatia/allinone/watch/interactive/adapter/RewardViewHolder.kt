package com.zaltatro.dorvatia.allinone.watch.interactive.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2
import com.zaltatro.dorvatia.allinone.watch.interactive.helper.InteractResourceHelper
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.IgRewardResult
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.InteractProtocolCache
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.JadeDataManager

class RewardViewHolder(myItemView: View, private val isStar: Boolean) : RecyclerView.ViewHolder(myItemView) {
    private val iconView: ImageView? = myItemView.findViewById(AppResources.IdRes.reward_icon)

    private val countView: TextView? = myItemView.findViewById(AppResources.IdRes.reward_amount)

    fun bind(result: IgRewardResult?) {
        var url = ""
        var amount = -1
        if (result != null) {
            val type = result.type
            if (type != null) {
                when (type) {
                    0 -> {
                        //道具
                        val code = result.code
                        if (code != null) {
                            val itemResources = JadeDataManager.getItemResources()
                            val itemResource = itemResources[code.toString()]
                            itemResource?.let {
                                url = it.imgUrl ?: ""
                            }
                        }
                    }
                    1 -> {
                        //礼物
                        val rewardId = result.rewardId
                        if (rewardId != null) {
                            val resources = InteractProtocolCache.getGiftResourceByReward()
                            resources[rewardId]?.let {
                                val giftSmlImg = it.giftSmlImg
                                url = if (giftSmlImg.isNullOrBlank()) "" else giftSmlImg
                            }
                        }
                    }
                    else -> {
                    }
                }
            }
            result.amount?.let { amount = it }
        }

        iconView?.let {
            val loadUrl = InteractResourceHelper.encodeKey(url) ?: ""
            ImageLoader.with2(itemView.context)
                    .buildRequest(loadUrl).into(it)
        }
        var amountStr = ""
        if (amount > 0) {
            amountStr = "$amount"
        }
        countView?.setText(amountStr)
        if (isStar) {
            countView?.setTextColor(ColorUtils2.getColor(AppResources.ColorIds.star_reward_text))
        } else {
            countView?.setTextColor(ColorUtils2.parseColorOrDefault("", Color.BLACK))
        }
    }
}
