/*
 * Shows a jade progress header for the gift panel in one of two layouts, chosen at construction,
 * and keeps it current from bus events. The constructor inflates either the 2023 layout, with tips
 * title and text, or the older layout, with left and right icons and a count text. View fields
 * missing from the chosen layout stay null, and every later access to them is null-safe. bindGift
 * sets icon visibility and seeds the progress from JadeDataManager according to superStyle. The
 * two onEventMainThread handlers then update the count and the progress only for events of the
 * same normal or super variant.
 */
package com.zaltatro.dorvatia.allinone.watch.jademaster.widget

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zaltatro.dorvatia.allinone.res.ResourceIds
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.common.widget.DrawableSpan
import com.zaltatro.dorvatia.allinone.common.widget.dynamicres.DynamicResImageView
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.render.GiftFloatBar
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.render.GiftListPanel
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.widget.JadeGiftProgressBarView
import com.zaltatro.dorvatia.allinone.watch.jademaster.event.JadeSuperProgressEvent
import com.zaltatro.dorvatia.allinone.watch.jademaster.event.JadeTypeCountEvent
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.JadeDataManager
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo

/**
 * Jade master header shown in the gift panel. It registers on the event bus in the constructor and
 * unregisters on detach. A view attached again after a detach registers again, so it keeps
 * receiving events.
 */
class JadeMasterView : ConstraintLayout {
    private var iconImage: ImageView? = null
    private var progressBar: JadeGiftProgressBarView? = null
    private var normalIconLeft: ImageView? = null
    private var superIconLeft: ImageView? = null
    private var superIconRight: ImageView? = null
    private var dynamicIcon: DynamicResImageView? = null
    private var countText: TextView? = null
    /**
     * Fixed at construction; it decides which percentage is used and which events this view
     * accepts.
     */
    private var superStyle: Boolean = false
    private var is2023Style: Boolean = false
    /**
     * True only between a detach and the next attach, so onAttachedToWindow registers again only
     * after the constructor's registration has been dropped.
     */
    private var unregisteredOnDetach: Boolean = false

    constructor(context: Context, isSuper: Boolean, show2023Style: Boolean) : super(context, null, -1) {
        superStyle = isSuper
        this.is2023Style = show2023Style

        var rootView:View? = null
        if (show2023Style) {
            // Inflated with this view as the parent, so the layout's views become children of this
            // ConstraintLayout.
            rootView = View.inflate(context, ResourceIds.LayoutRes.jade_master_2023, this);
            iconImage = rootView.findViewById(ResourceIds.IdRes.jade_2023_icon);
            progressBar = rootView.findViewById(ResourceIds.IdRes.jade_progress_bar);
            progressBar?.setProgressText("平台龙气值")
            progressBar?.setAlternateStyle(superStyle)

            val tipsTitle = rootView.findViewById<TextView>(ResourceIds.IdRes.jade_2023_tips_title)
            val tipsText = rootView.findViewById<TextView>(ResourceIds.IdRes.jade_2023_tips_text)
            val ssb = SpannableStringBuilder()

            var tipsBg = rootView.findViewById<View>(ResourceIds.IdRes.fa_giftstore_tips_bg)
            GiftFloatBar.applyGradientBackground(tipsBg)

            if (superStyle) {
                tipsTitle?.text = "至尊鉴宝大师"
                ssb.append("送礼的鉴宝券，打造玉器")
                val span: DrawableSpan = DrawableSpan(context,
                    ResourceIds.DrawableRes.jade_tips_span_icon
                )
                // Two spaces are appended, and the span covers only the first one: the
                // 11-character text becomes 13 long, so the span runs from 11 to 12, the icon
                // replaces that space and the last space stays as a gap.
                ssb.append("  ")
                ssb.setSpan(span, ssb.length - 2, ssb.length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            } else {
                tipsTitle?.text = "鉴宝大师";
                ssb.append("送礼的鉴宝券，打造玉器")
                val span: DrawableSpan = DrawableSpan(context,
                    ResourceIds.DrawableRes.jade_tips_span_icon)
                ssb.append("  ")
                ssb.setSpan(span, ssb.length - 2, ssb.length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            tipsText?.text = ssb
        } else {
            rootView = View.inflate(context, ResourceIds.LayoutRes.jade_master, this)
            normalIconLeft = rootView.findViewById(ResourceIds.IdRes.jade_normal_icon_left)
            superIconLeft = rootView.findViewById(ResourceIds.IdRes.jade_super_icon_left)
            iconImage = rootView.findViewById(ResourceIds.IdRes.jade_icon)
            superIconRight = rootView.findViewById(ResourceIds.IdRes.jade_super_icon_right)
            dynamicIcon = rootView.findViewById(ResourceIds.IdRes.jade_dynamic_icon)
            countText = rootView.findViewById(ResourceIds.IdRes.jade_count_text)
            progressBar = rootView.findViewById(ResourceIds.IdRes.jade_progress_bar)
            progressBar?.setProgressText("平台龙气值")
            progressBar?.setAlternateStyle(superStyle)

        }
        // Registration happens here, and unregisteredOnDetach starts false, so the first attach
        // does not register a second time.
        EventBus2.instance().register(this)

    }


    /**
     * A null giftInfo still updates visibility and progress; only the gift image load is skipped.
     */
    fun bindGift(giftInfo: GiftListInfo.GiftList?) {
        if (superStyle) {
            normalIconLeft?.setVisibility(GONE)
            superIconLeft?.setVisibility(VISIBLE)
            // For the super style, the centre icon stays visible only in the 2023 layout, where it
            // shows the gift image loaded below.
            iconImage?.setVisibility(if (is2023Style) VISIBLE else GONE)
            superIconRight?.setVisibility(VISIBLE)
            progressBar?.setProgress(JadeDataManager.getSuperPercent())
        } else {
            normalIconLeft?.setVisibility(VISIBLE)
            superIconLeft?.setVisibility(GONE)
            iconImage?.setVisibility(VISIBLE)
            superIconRight?.setVisibility(GONE)
            progressBar?.setProgress(JadeDataManager.getNormalPercent())

        }
        // Only the 2023 layout loads a gift image: the URL comes from the gift and the target
        // view, and jade_gift_placeholder is set as the placeholder.
        if (is2023Style) {
            iconImage?.let { imageView->
                giftInfo?.let {
                    val url = GiftListPanel.resolveGiftIconUrl(it, imageView, context)
                    ImageLoader.with2(imageView.context).buildRequest(url)
                        .placeholder(ResourceIds.DrawableRes.jade_gift_placeholder).into(imageView)
                }
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (unregisteredOnDetach) {
            EventBus2.instance().register(this)
            unregisteredOnDetach = false
        }
    }

    override fun onDetachedFromWindow() {
        EventBus2.instance().unregister(this)
        unregisteredOnDetach = true
        super.onDetachedFromWindow()
    }

    /**
     * Type 0 events belong to a normal view and type 1 to a super view; any other type is ignored.
     * In the 2023 layout countText is null, so there these events change nothing.
     */
    fun onEventMainThread(event: JadeTypeCountEvent?) {
        if (event != null && ((!superStyle && event.type == 0) || (superStyle && event.type == 1))
        ) {
            if (countText != null) {
                // The count text comes from the jade_count_format string resource, with event.num
                // as its argument.
                countText?.setText(context.getString(
                    ResourceIds.StringIds.jade_count_format,
                    event.num
                ))
            }
        }
    }

    fun onEventMainThread(event: JadeSuperProgressEvent?) {
        // The event's isSuper must equal this view's superStyle; its progress value then goes to
        // the bar unchanged.
        if (event != null && superStyle == event.isSuper) {
            if (progressBar != null) {
                progressBar?.setProgress(event.progress)
            }
        }
    }
}
