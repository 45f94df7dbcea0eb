/*
 * A vertical layout shows a fixed 36dp gift image above a small white label reading "nums/total",
 * where only the current count is tinted. Both child views are built in the constructor through
 * initViews, so they exist before any other method runs. bindGift keeps the gift, starts an async
 * Glide image load and renders the label. updateNums copies the new count into the kept gift and
 * redraws the label.
 */
package com.zaltatro.android.kuqun.wish.widget

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.zaltatro.android.kuqun.wish.protocol.WishDetailData
import com.zaltatro.common.utils.SystemUtils

class WishEntryGiftView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private lateinit var giftImageview: ImageView

    private lateinit var giftProgressView: TextView

    private var wishGift: WishDetailData.WishGift? = null

    init {
        initViews(context)
    }

    fun bindGift(wishGift: WishDetailData.WishGift) {
        // Any exception from the image load or the label update is printed and swallowed, so the
        // view can be left with a stale image or stale text.
        try {
            this.wishGift = wishGift
            Glide.with(context).load(wishGift.img).into(this.giftImageview)
            updateProgressText(wishGift)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun updateNums(updateWishGift: WishDetailData.WishGift) {
        // If bindGift was never called, the kept gift is null and only the label changes; the
        // total shown also comes from the argument, not the kept gift.
        wishGift?.apply {
            nums = updateWishGift.nums
        }
        updateProgressText(updateWishGift)
    }

    fun updateProgressText(wishGift: WishDetailData.WishGift) {
        val nums = wishGift.nums.toString()
        val progressText = "$nums/${wishGift.total}"
        val ss = SpannableStringBuilder(progressText)
        // For nums 3 and total 10 the text is "3/10"; the span covers indexes 0 to 1, so only "3"
        // is tinted and "/10" keeps the white text color.
        ss.setSpan(
            ForegroundColorSpan(0xFFFFB92D.toInt()),
            0,
            nums.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        this.giftProgressView.text = ss
    }

    private fun initViews(context: Context) {
        this.orientation = LinearLayout.VERTICAL
        giftImageview = ImageView(context)
        giftProgressView = TextView(context)


        // The image is a fixed square, and FIT_CENTER scales any loaded picture to fit inside it
        // without cropping.
        val imageSize = SystemUtils.dpToPx(36f)
        val imageParams = LayoutParams(
            imageSize,
            imageSize
        )
        imageParams.gravity = Gravity.CENTER_HORIZONTAL
        giftImageview.layoutParams = imageParams
        giftImageview.scaleType = ImageView.ScaleType.FIT_CENTER


        val textViewParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT,
        )
        textViewParams.gravity = Gravity.CENTER_HORIZONTAL
        giftProgressView.layoutParams = textViewParams
        giftProgressView.gravity = Gravity.CENTER
        // A DIP unit ignores the user's font-scale setting, so the label stays the same size at
        // any font scale.
        giftProgressView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8f)
        giftProgressView.setTextColor(Color.WHITE)

        // The add order puts the image above the label in the vertical layout.
        addView(giftImageview)
        addView(giftProgressView)

    }

}
