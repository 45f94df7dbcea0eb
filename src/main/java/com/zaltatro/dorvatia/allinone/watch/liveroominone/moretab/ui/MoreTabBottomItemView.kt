/*
 * A bottom item of the more tab: a FrameLayout that inflates its layout in init and shows a text
 * with an image. The image comes from either a drawable resource or a URL. The child views are
 * looked up on first use, after the inflate has added them.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.resource.R
import kotlin.LazyThreadSafetyMode

class MoreTabBottomItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * The lookup runs on first access without locking, so these views are meant for the UI thread
     * only.
     */
    val container by lazy(LazyThreadSafetyMode.NONE) { findViewById<LinearLayout>(R.id.more_tab_bottom_container) }
    val img by lazy(LazyThreadSafetyMode.NONE) { findViewById<ImageView>(R.id.more_tab_bottom_img) }
    val tv by lazy(LazyThreadSafetyMode.NONE) { findViewById<TextView>(R.id.more_tab_bottom_tv) }

    init {
        // Attaching to this lets the lazy findViewById calls find the inflated children.
        LayoutInflater.from(context).inflate(R.layout.more_tab_bottom_item_view, this)
    }

    fun setTextAndImageRes(text: String, @DrawableRes res: Int) {
        tv.text = text
        img.setImageResource(res)
    }

    /**
     * The placeholder drawable shows until the URL image loads into img.
     */
    fun setTextAndImageUrl(text: String, imgUrl: String) {
        tv.text = text

        (ImageLoader.with2(context)
            .buildRequest(imgUrl)
            .placeholder(R.drawable.more_tab_img_placeholder)).into(img)
    }

 }
