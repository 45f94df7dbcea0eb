package com.zaltatro.dorvatia.allinone.watch.interactive.adapter

import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.watch.interactive.helper.InteractResourceHelper
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.IgRewardResult
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.InteractProtocolCache
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.JadeDataManager

class SimpleRewardViewHolder(myItemView: View) : RecyclerView.ViewHolder(myItemView) {
  private val iconView: ImageView?
  private val countView: TextView?

    init {
        countView = myItemView.findViewById(AppResources.IdRes.simple_reward_amount)
        iconView = myItemView.findViewById(AppResources.IdRes.simple_reward_icon)
    }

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
                            result.amount?.let { amount = it }
                        }
                    }
                    1 -> {
                        //礼物
                        val rewardId = result.rewardId
                        if (rewardId != null) {
                            val resources = InteractProtocolCache.getGiftResourceByReward()
                            resources[rewardId]?.let {
                                url = it.giftSmlImg ?: ""
                            }
                        }
                        result.amount?.let { amount = it }
                    }
                    else -> {
                    }
                }
            }
        }

        if (amount > 0) {
            val amountValue = amount.toString()
            countView?.setText(amountValue)
            countView?.setVisibility(View.VISIBLE)
        } else {
            countView?.setText("")
            countView?.setVisibility(View.GONE)
        }

        if (!TextUtils.isEmpty(url)) {
            url = InteractResourceHelper.encodeKey(url) ?: ""
        }
        ImageLoader.with2(itemView.context)
                .buildRequest(url)
                .setCallback(object : ImageLoadCallback<Bitmap>() {
                    override fun onResult(result: Bitmap) {
                        setBitmap(result)
                    }

                    private fun setBitmap(bitmap: Bitmap) {
                        if (iconView != null) {
                            iconView.setImageBitmap(bitmap)
                        }
                    }

                    override fun onError(isCancelled: Boolean) {
                        super.onError(isCancelled)
                    }

                }).request()
    }
}
