/*
 * Shows a live-room title strip: an optional icon, a fixed prefix, a title that may scroll, and a
 * subtitle, over a rounded, outlined background. Child views are looked up by id on first use, so
 * they must already be in this view's hierarchy when bindTitle first runs. bindTitle first hides
 * every part; then the icon loader and each text field turn their own view back on only when they
 * have content. bindIcon keeps the last requested URL in the ImageView's tag to skip repeated
 * requests, and bindTitle and applyBackground are open for subclasses to override.
 */
package com.zaltatro.dorvatia.modul.mainframe.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.GradientDrawable.Orientation
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.zaltatro.common.DisplayUtil
import com.zaltatro.common.Stroke
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback2
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.core.common.helper.SongNameHelper
import com.zaltatro.dorvatia.allinone.watch.category.entity.LiveTitleEntityII
import com.zaltatro.dorvatia.res.ResourceIds.Colors
import com.zaltatro.dorvatia.res.ResourceIds.ViewIds

open class HomeLiveTitleView : RelativeLayout {
    
    constructor(context: Context) : super(context)
    
    constructor(context: Context, attrs: AttributeSet?): super(context, attrs)
    
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr)
    
    /**
     * Each child is resolved once on first access and cached for the life of the view.
     */
    val titleLL: LinearLayout by lazy {
        findViewById<LinearLayout>(ViewIds.fx_live_title_ll)
    }
    
    val iconImg: ImageView by lazy {
        findViewById<ImageView>(ViewIds.fx_live_title_icon_img)
    }
    
    val prefixTv: TextView by lazy {
        findViewById<TextView>(ViewIds.fx_live_title_prefix_tv)
    }
    
    val titleTv: TextView by lazy {
        findViewById<TextView>(ViewIds.fx_live_title_tv)
    }
    
    val subTitleTv: TextView by lazy {
        findViewById<TextView>(ViewIds.fx_live_title_sub_tv)
    }
    
    open fun bindTitle(liveTitleEntity: LiveTitleEntityII) {
        // Resets every part to GONE, so nothing from a previously bound entity stays visible when
        // the new one lacks it.
        SongNameHelper.setVisibilityAll(GONE, titleLL, iconImg, prefixTv, titleTv, subTitleTv)
        
        bindIcon(liveTitleEntity)
        applyBackground(liveTitleEntity)
        
        // The container is always shown; only the children inside it are hidden individually.
        titleLL.visibility = VISIBLE
        
        val titleText = liveTitleEntity.title

        val needRun = shouldMarquee(liveTitleEntity) 
        SongNameHelper.setScrollableText(titleTv, titleText, needRun)
        titleTv.setTextOrHide(titleText)
        
        val prefix = liveTitleEntity.fixedPrefix
        prefixTv.setTextOrHide(prefix)
        
        val subTitle = liveTitleEntity.subTitle
        subTitleTv.setTextOrHide(subTitle)
    }

    /**
     * 是否对 title 启动 marquee
     */
    private fun shouldMarquee(ii: LiveTitleEntityII?): Boolean {
        // Both the global switch and the entity's flag must be on: for example, switch off with
        // isTitleNeedMarquee true still gives false, and a null entity gives false.
        if (FAConstant.isHomeScrollTitleEnabled() && ii != null) {
            return ii.isTitleNeedMarquee
        }
        return false
    }

    open fun applyBackground(liveTitleEntity: LiveTitleEntityII) {
        val colorStart = liveTitleEntity.bgColorStart
        val colorEnd = liveTitleEntity.bgColorEnd
        // The gradient needs both endpoint colors; if either is empty, the solid live_title_bg
        // color is used instead, with the same corner radius and stroke.
        if (!TextUtils.isEmpty(colorStart) && !TextUtils.isEmpty(colorEnd)) {
            val gd = Orientation.LEFT_RIGHT.let {
                GradientDrawable(it, null)
            }.apply {
                cornerRadius = DisplayUtil.dpToPx(5.0f)
                Stroke(width = 0.5f, color = AppFacade.getApplication().resources.getColor(Colors.live_title_stroke)).apply stroke@ {
                    // The converted stroke width is cut to an Int by toInt, which drops any
                    // fraction of a pixel.
                    setStroke(DisplayUtil.dpToPx(width).toInt(), color, DisplayUtil.dpToPx(dashWidth), DisplayUtil.dpToPx(dashGap))
                }
                // Each color string is parsed by DisplayUtil.parseColor, and the two results
                // become the start and end of the left-to-right gradient.
                arrayOf(colorStart, colorEnd).map { color ->
                    DisplayUtil.parseColor(color)
                }.apply {
                    colors = toIntArray()
                }
            }
            background = gd
        } else {
            val gd = Orientation.LEFT_RIGHT.let {
                GradientDrawable(it, null)
            }.apply {
                cornerRadius = DisplayUtil.dpToPx(5.0f)
                Stroke(width = 0.5f, color = AppFacade.getApplication().resources.getColor(Colors.live_title_stroke)).apply stroke@ {
                    setStroke(DisplayUtil.dpToPx(width).toInt(), color, DisplayUtil.dpToPx(dashWidth), DisplayUtil.dpToPx(dashGap))
                }
                setColor(AppFacade.getApplication().resources.getColor(Colors.live_title_bg))
            }
            background = gd
        }
    }

    fun bindIcon(liveTitleEntity: LiveTitleEntityII) {
        // With no icon entity, the image stays hidden from bindTitle's reset.
        if (liveTitleEntity.icon == null) return
        val iconEntity = liveTitleEntity.icon
        val url = iconEntity.url
        // The tag holds the URL of the last request started for this ImageView.
        val oriIconPath = iconImg.tag

        // An empty URL also leaves the image hidden.
        if (!TextUtils.isEmpty(url)) {
            // Same URL as the last request: no new load is issued, and only visibility is
            // restored.
            if (oriIconPath is String && TextUtils.equals(oriIconPath, url)) {
                iconImg.visibility = VISIBLE
            } else {
                // The tag is written before the request completes, so a later bind with this URL
                // shows the view without requesting again.
                iconImg.tag = url
                ImageLoader.with2(context)
                    .placeholder(Colors.live_title_icon_placeholder)
                    .buildRequest(url)
                    .callback(object : ImageLoadCallback2<Drawable>() {
                        override fun onResult(result: Drawable?) {
                            // The view becomes visible only once a drawable arrives; a null result
                            // leaves it hidden.
                            if (result != null) {
                                iconImg.visibility = VISIBLE
                            }
                        }
                    })
                    .into(iconImg)
            }
        }
    }

    /**
     * Empty text clears the view and hides it. Otherwise the view is shown, and the text is
     * assigned only when it differs from what is displayed, so an unchanged string is not set
     * again.
     */
    fun TextView.setTextOrHide(text: String) {
        if (TextUtils.isEmpty(text)) {
            this.text = ""
            this.visibility = GONE
        } else {
            this.visibility = VISIBLE
            // If setScrollableText already applied the same title, this check leaves it untouched.
            if (!TextUtils.equals(text, this.text)) {
                this.text = text
            }
        }
    }
}
