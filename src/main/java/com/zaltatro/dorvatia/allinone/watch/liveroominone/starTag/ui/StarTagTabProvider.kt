package com.zaltatro.dorvatia.allinone.watch.liveroominone.starTag.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.SparseArray
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.base.famp.ui.utils.DensityUtils
import com.zaltatro.dorvatia.allinone.base.famp.ui.utils.GlobalLayoutHelper
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder
import com.zaltatro.dorvatia.allinone.common.widget.ImageViewCompat
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.entity.StarTagUrlEntity

/**
 * 标签 Tab 提供者
 */
class StarTagTabProvider : TabProvider {

    private val urlEntities = SparseArray<StarTagUrlEntity>()

    fun setUrlEntity(position: Int, entity: StarTagUrlEntity) {
        urlEntities.put(position, entity)
    }

    override fun hasUrlEntity(position: Int): Boolean {
        return urlEntities.get(position) != null
    }

    override fun setTabBackground(tab: ViewGroup, background: Drawable) {
        for (i in 0 until tab.childCount) {
            val tabView = tab.getChildAt(i)
            if (tabView is ViewGroup) {
                tabView.getChildAt(0).background = background
            }
        }
    }

    override fun createTabView(position: Int, title: CharSequence, titleTextSize: Float, context: Context): View {
        val frameLayout = FrameLayout(context)
        val textView = createTitleView(title, titleTextSize, context)
        frameLayout.addView(textView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

        val imageView = object : ImageViewCompat(context) {
            override fun dispatchSetSelected(selected: Boolean) {
                super.dispatchSetSelected(selected)
                val url = if (selected) pickSelectedUrl(position) else pickNormalUrl(position)
                loadTabIcon(url, this, textView, selected)
            }
        }
        frameLayout.addView(imageView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        loadTabIcon(pickNormalUrl(position), imageView, textView, false)
        imageView.background = createTabBackground()
        return frameLayout
    }

    private fun createTitleView(title: CharSequence, titleTextSize: Float, context: Context): TextView {
        return TextView(context).apply {
            gravity = Gravity.CENTER
            text = title
            setLines(1)
            includeFontPadding = true
            setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize)
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setPadding(DensityUtils.dp2px(13).toInt(), 0, DensityUtils.dp2px(13).toInt(), 0)
            if (NightModeManager.getInstance().isNightMode()) {
                setBackgroundResource(AppResources.DrawableRes.star_tag_tab_bg_night)
                setTextColor(createTextColors(context, true))
            } else {
                setBackgroundResource(AppResources.DrawableRes.star_tag_tab_bg_day)
                setTextColor(createTextColors(context, false))
            }
        }
    }

    private fun createTextColors(context: Context, isNightMode: Boolean): ColorStateList {
        val colors = intArrayOf(
            ContextCompat.getColor(context, if (isNightMode) AppResources.ColorIds.star_tag_tab_text_selected_night else AppResources.ColorIds.star_tag_tab_text_day),
            ContextCompat.getColor(context, if (isNightMode) AppResources.ColorIds.star_tag_tab_text_night else AppResources.ColorIds.star_tag_tab_text_day)
        )
        val states = arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf(-android.R.attr.state_selected))
        return ColorStateList(states, colors)
    }

    private fun loadTabIcon(url: String?, imageView: ImageView, textView: TextView, selected: Boolean) {
        ImageLoader.with2(imageView.context)
            .buildRequest(url)
            .setCallback(object : ImageLoadCallback<Any?>() {
                override fun onResult(result: Any?) {
                    showBitmap(result as Bitmap)
                }

                private fun showBitmap(bitmap: Bitmap) {
                    textView.visibility = View.GONE
                    imageView.visibility = View.VISIBLE
                    if (imageView.isSelected == selected) {
                        imageView.setImageBitmap(bitmap)
                    }
                    if (imageView.isSelected) {
                        imageView.background = null
                    } else {
                        imageView.background = createTabBackground()
                    }
                    fitImageHeight(bitmap, imageView)
                }

                override fun onError(canceled: Boolean) {
                    super.onError(canceled)
                    imageView.setImageDrawable(null)
                    textView.visibility = View.VISIBLE
                    imageView.visibility = View.INVISIBLE
                }
            }).submitDirect()
    }

    private fun fitImageHeight(drawable: Bitmap, imageView: ImageView) {
        if (drawable.height == 0) return
        val helper = GlobalLayoutHelper()
        helper.addListener(imageView, FitHeightListener(helper, imageView, drawable))
    }

    private fun createTabBackground(): Drawable {
        return DrawableBuilder()
            .setRadius(DensityUtils.dp2px(13).toInt().toFloat())
            .setSolidColor(ColorUtils2.parseColorOrDefault(if (NightModeManager.getInstance().isNightMode()) "" else "", Color.WHITE))
            .build()
    }

    private fun pickNormalUrl(position: Int): String? {
        val entity = urlEntities.get(position)
        return if (NightModeManager.getInstance().isNightMode()) entity.deep else entity.shallow
    }

    private fun pickSelectedUrl(position: Int): String? {
        val entity = urlEntities.get(position)
        return if (NightModeManager.getInstance().isNightMode()) entity.deepSelected else entity.shallowSelected
    }

    private class FitHeightListener(
        private val helper: GlobalLayoutHelper,
        private val imageView: ImageView,
        private val bitmap: Bitmap
    ) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            helper.removeListener()
            val height = imageView.measuredHeight
            val layoutParams = imageView.layoutParams
            val width = (height * 1.0f / bitmap.height * bitmap.width).toInt()
            layoutParams.width = width
            layoutParams.height = height
            imageView.layoutParams = layoutParams
        }
    }
}
