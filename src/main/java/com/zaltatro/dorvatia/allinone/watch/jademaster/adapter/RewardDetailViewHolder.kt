package com.zaltatro.dorvatia.allinone.watch.jademaster.adapter

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils
import com.zaltatro.dorvatia.allinone.common.utils.span.SpannableTextBuilder
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2
import com.zaltatro.dorvatia.allinone.common.widget.common.roundedimageview.RoundRelativeLayout
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.JadeDataManager
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.RewardResult

class RewardDetailViewHolder(val myItemView: View) : RecyclerView.ViewHolder(myItemView) {

    private var backgroundLayout: RoundRelativeLayout? = null
    private var nameText: TextView? = null
    private var countText: TextView? = null
    private var giftImage: ImageView? = null
    private var cornerImage: ImageView? = null

    init {
        backgroundLayout = itemView.findViewById(AppResources.ResourceIds.IdRes.rewardBackground)
        nameText = itemView.findViewById(AppResources.ResourceIds.IdRes.rewardName)
        countText = itemView.findViewById(AppResources.ResourceIds.IdRes.rewardCount)
        giftImage = itemView.findViewById(AppResources.ResourceIds.IdRes.rewardImage)
        cornerImage = itemView.findViewById(AppResources.ResourceIds.IdRes.rewardCorner)
    }

    fun bind(showBgImage: Boolean, result: RewardResult?) {
        var giftImageUrl = ""
        var bgImageUrl = ""
        var cornerImageUrl = ""
        var giftName = ""
        var quantity = -1
        result?.run {
            when (type) {
                "LIVEGIFT" -> {
                    val gift = factorId?.let { JadeDataManager.getGiftResources()[it] }
                    if (gift != null) {
                        giftName = gift.name ?: ""
                        giftImageUrl = gift.imgUrl ?: ""
                        cornerImageUrl = gift.cornerImg ?: ""
                        bgImageUrl = if (showBgImage) gift.bgImg ?: "" else ""
                    }
                    quantity = amount ?: -1
                }
                "ITEM" -> {
                    code?.run {
                        val item = JadeDataManager.getItemResources()[this.toString()]
                        if (item != null) {
                            giftName = item.name ?: ""
                            giftImageUrl = item.imgUrl ?: ""
                            bgImageUrl = if (showBgImage) item.bgImg ?: "" else ""
                        }
                        quantity = amount ?: -1
                    }
                }
                else -> {}
            }
        }
        // 加载背景
        if (TextUtils.isEmpty(bgImageUrl)) {
            backgroundLayout?.apply {
                background = SkinResourceManager.getInstance(itemView.context).getDrawable("fa_jade_result_item_bg")
            }
        } else {
            backgroundLayout?.background = null
            ImageLoader.with2(itemView.context)
                    .buildRequest(bgImageUrl)
                    .addListener(object : ImageLoadCallback<Any>() {
                        private fun applyBackground(bitmap: Bitmap) {
                            backgroundLayout?.apply {
                                background = BitmapDrawable(myItemView.context.resources, bitmap)
                            }
                        }

                        override fun onResult(result: Any) {
                            applyBackground(result as Bitmap)
                        }
                    }).start()
        }
        // 加载名称和数量
        if (quantity > 0) {
            SpannableTextBuilder
                    .create(giftName)
                    .append("$quantity")
                    .setColor(ColorUtils2.parseColorOrDefault("", Color.WHITE))
                    .build()?.apply {
                        countText?.text = this
                    }
        } else {
            countText?.apply {
                text = giftName
            }
        }
        // 加载礼物图
        if (!TextUtils.isEmpty(giftImageUrl)) {
            giftImageUrl = ImageUrlUtils.fixImageUrl(giftImageUrl)
        }
        if (!TextUtils.isEmpty(cornerImageUrl)) {
            cornerImageUrl = ImageUrlUtils.fixImageUrl(cornerImageUrl)
        }
        ImageLoader.with2(itemView.context)
                .buildRequest(giftImageUrl)
                .addListener(object : ImageLoadCallback<Any>() {

                    private fun applyGiftImage(bitmap: Bitmap) {
                        giftImage?.apply {
                            setImageBitmap(bitmap)
                        }

                    }

                    override fun onResult(result: Any) {
                        applyGiftImage(result as Bitmap)
                    }

                    override fun onError(cancelled: Boolean) {
                        super.onError(cancelled)
                    }
                }).start()
        // 加载角标
        cornerImage?.apply {
            visibility = View.GONE
        }
        if (!TextUtils.isEmpty(cornerImageUrl)) {
            ImageLoader.with2(itemView.context)
                    .buildRequest(cornerImageUrl)
                    .addListener(object : ImageLoadCallback<Any>() {

                        private fun applyCornerImage(bitmap: Bitmap) {
                            cornerImage?.apply {
                                setImageBitmap(bitmap)
                            }
                            cornerImage?.apply {
                                visibility = View.VISIBLE
                            }
                        }

                        override fun onResult(result: Any) {
                            applyCornerImage(result as Bitmap)
                        }

                        override fun onError(cancelled: Boolean) {
                            super.onError(cancelled)
                        }
                    }).start()
        }
    }
}
