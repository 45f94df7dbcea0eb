/*
 * Builds a small stacked view of an image with a number label drawn over it, both centred
 * horizontally in a FrameLayout. The two children are created in code during construction.
 * setSizeAndLayout then resizes the image and replaces the label's layout params, and loadImage
 * passes the stored size resource to KuqunUtils.loadImage.
 */
package com.zaltatro.android.kuqun.wish.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.KuqunUtils
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper

class UserWithOrderView : FrameLayout {
    private lateinit var imageView: ImageView
    private lateinit var orderView: TextView
    /**
     * Holds a dimension resource id, not pixels. It is resolved to pixels only in setSizeAndLayout
     * and is passed unresolved to loadImage.
     */
    private var imageSize = KuqunResources.dimen.kuqun_user_order_image_size

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews(context)
    }

    /**
     * imageSize is a dimension resource id, and the image becomes a square of that many pixels.
     * Call this before loadImage so the new size is used.
     */
    fun setSizeAndLayout(imageSize: Int, textLayoutParams: FrameLayout.LayoutParams) {
        this.imageSize = imageSize
        imageView.layoutParams.run {
            val dimen = resources.getDimensionPixelSize(imageSize)
            height = dimen
            width = dimen
        }
        orderView.layoutParams = textLayoutParams
    }

    fun setOrderBackground(drawable: Drawable) {
        LevelStyleHelper.setBackgroundCompat(orderView, drawable)
    }

    fun loadImage(url: String?) {
        KuqunUtils.loadImage(imageView, url, imageSize)
    }

    fun setOrderNum(orderNum: Int) {
        orderView.text = orderNum.toString()
    }

    private fun initViews(context: Context) {
        imageView = ImageView(context)
        orderView = TextView(context)
        FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).run {
            gravity = Gravity.CENTER_HORIZONTAL
            imageView.layoutParams = this
        }
        FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).run {
            gravity = Gravity.CENTER_HORIZONTAL
            orderView.layoutParams = this
        }
        imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        orderView.gravity = Gravity.CENTER
        orderView.setTextColor(Color.WHITE)
        // The size is in dip, so it does not follow the user's font scale.
        orderView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)
        orderView.includeFontPadding = false
        val paddingDimen = resources.getDimensionPixelSize(KuqunResources.dimen.kuqun_user_order_padding)
        orderView.setPadding(paddingDimen, 0, paddingDimen, 0)
        // The image is added first so the label draws on top of it.
        addView(imageView)
        addView(orderView)
    }
}
