/*
 * Lays out poster elements as absolutely positioned child views inside a RelativeLayout. bindItems
 * first shrinks every element in place when the background is larger than the screen. It then
 * walks the list in order and adds an image, text or QR view for each recognised element, so later
 * items draw on top of earlier ones. Each child's size and offset come from the element's width,
 * height, x and y through the same dp conversion, and image or QR elements without a preloaded
 * bitmap are skipped.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.flow.widget

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.view.ViewGroup
import com.zaltatro.dorvatia.allinone.base.famp.ui.utils.DensityUtils
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.helper.FontManager
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2
import com.zaltatro.common.widget.roundedimageview.RoundedImageView
import com.zaltatro.dorvatia.allinone.watch.liveroominone.flow.entity.PosterItemEntity

class FissionPosterTemplateView : RelativeLayout {

    companion object Factory {
        fun create(context: Context): FissionPosterTemplateView {
            // The view starts invisible, with wrap-content size and no clipping, so children
            // placed by margins may extend past its bounds while it can still be measured and laid
            // out.
            return FissionPosterTemplateView(context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                clipChildren = false
                clipToPadding = false
                visibility = View.INVISIBLE
            }

        }
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    )

    fun bindItems(posterItemList: List<PosterItemEntity>) {
        //按照海报原始尺寸显示，但是当原始图片尺寸比屏幕分辨率大时，此时需要按照比例进行图片缩小
        scaleToFit(posterItemList)
        for (posterItemEntity in posterItemList) {
            // Items that match none of the three checks add no view.
            if (posterItemEntity.isImageType()) {
                addImageView(posterItemEntity)
            } else if (posterItemEntity.isTextType()) {
                addTextView(posterItemEntity)
            } else if (posterItemEntity.isQrCodeType()) {
                addQrCodeView(posterItemEntity)
            }
        }

    }

    private fun scaleToFit(posterItemList: List<PosterItemEntity>) {
        // Only the first background with a URL sets the scale. Without one, or when the context is
        // not an Activity, nothing is scaled.
        val bgPosterItem = posterItemList.firstOrNull {
            it.isImageBgType()
        } ?: return
        //检测高度
        var context = getContext()
        if (context !is Activity) {
            return
        }
        var dpHeight = DensityUtils.dp2px(bgPosterItem.height.toFloat())
        val screenHeight = DisplayUtils.getScreenHeight(context)
        if (dpHeight > 0f && dpHeight > screenHeight) {
            // Example: a converted background height of 2400 against a 1920 px screen gives a
            // scale of 0.8, which is applied to every element.
            val scale = 1.0f * screenHeight / dpHeight
            for (posterItemEntity in posterItemList) {
                posterItemEntity.doSizeScale(scale)
            }
        }

        //检测宽度
        var dpWidth = DensityUtils.dp2px(bgPosterItem.width.toFloat())
        val screenWidth = DisplayUtils.getScreenWidth(context)
        if (dpWidth > 0f && dpWidth > screenWidth) {
            val scale = 1.0f * screenWidth / dpWidth
            for (posterItemEntity in posterItemList) {
                posterItemEntity.doSizeScale(scale)
            }
        }
    }

    private fun createLayoutParams(posterItemEntity: PosterItemEntity): LayoutParams {
        val layoutParams = LayoutParams(
            DensityUtils.dp2px(posterItemEntity.width.toFloat()).toInt(),
            DensityUtils.dp2px(posterItemEntity.height.toFloat()).toInt()
        )
        // x and y become left and top margins, which place the child from this layout's top-left
        // corner.
        layoutParams.leftMargin = DensityUtils.dp2px(posterItemEntity.x.toFloat()).toInt()
        layoutParams.topMargin = DensityUtils.dp2px(posterItemEntity.y.toFloat()).toInt()
        if (AppLog.isLoggable()) {
            AppLog.debug(
                "FissionPosterTemplateView", "createLayoutParams $posterItemEntity" +
                        ", width=${layoutParams.width}, height=${layoutParams.height}" +
                        ", leftMargin=${layoutParams.leftMargin}, topMargin=${layoutParams.topMargin}"
            )
        }
        return layoutParams
    }

    private fun addImageView(posterItemEntity: PosterItemEntity) {
        // The bitmap must be set on the entity beforehand; otherwise the item is dropped without
        // any view.
        var bitmap = posterItemEntity.bitmap ?: return
        val layoutParams = createLayoutParams(posterItemEntity)
        val imageView = RoundedImageView(getContext())
        imageView.setImageBitmap(bitmap)
        // Circle types get no corner radius here. A room cover is center-cropped and rounds only
        // its first two corners, while other images round all four.
        if (posterItemEntity.corner > 0 && !posterItemEntity.isCircleType()) {
            val corner = DensityUtils.dp2px(posterItemEntity.corner)
            if (posterItemEntity.isRoomCoverType()) {
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                imageView.setCornerRadii(corner, corner, 0.0f, 0.0f)
            } else {
                imageView.setCornerRadius(corner)
            }
        }
        addView(imageView, layoutParams)
    }

    private fun addTextView(posterItemEntity: PosterItemEntity) {
        val layoutParams = createLayoutParams(posterItemEntity)
        val textView = TextView(getContext())
        // A missing or unparsable color falls back to -1, which as an ARGB int is opaque white.
        textView.setTextColor(ColorUtils2.parseColorOrDefault(posterItemEntity.textColor, -1))
        // The size is passed in pixels, so the system font scale does not change it again.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(posterItemEntity.fontSize))
        // Semibold is checked first because any name containing "semibold" also contains "bold".
        if (posterItemEntity.isSemiBoldFont()) {
            val fontManager = FontManager.getInstance(context)
            textView.typeface = fontManager.getAkrobatTypeface()
        } else if (posterItemEntity.isCommonBoldFont()) {
            //支持粗体
            textView.setTypeface(Typeface.DEFAULT_BOLD)
        }
        // Dropping font padding and centering the text keep it inside the box that the poster
        // assigns to it.
        textView.setIncludeFontPadding(false)
        textView.setGravity(Gravity.CENTER)
        textView.setText(posterItemEntity.text)
        addView(textView, layoutParams)
    }

    private fun addQrCodeView(posterItemEntity: PosterItemEntity) {
        var bitmap = posterItemEntity.bitmap ?: return
        val layoutParams = createLayoutParams(posterItemEntity)
        val imageView = ImageView(getContext())
        imageView.setImageBitmap(bitmap)
        addView(imageView, layoutParams)
    }


}
