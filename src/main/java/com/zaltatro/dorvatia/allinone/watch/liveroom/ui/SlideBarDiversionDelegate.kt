package com.zaltatro.dorvatia.allinone.watch.liveroom.ui

import android.app.Activity
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zaltatro.dorvatia.allinone.base.famp.ui.utils.DensityUtils
import com.zaltatro.dorvatia.allinone.common.base.Delegate
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder2
import com.zaltatro.dorvatia.allinone.resource.ResourceIds
import com.zaltatro.dorvatia.allinone.resource.ResourceIds.ColorIds
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.SlideBarDiversionToFxEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.ReadyCallback
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager

class SlideBarDiversionDelegate(activity: Activity?, val clickListener: ((SlideBarDiversionToFxEntity?) -> Unit)?) : Delegate(activity), ReadyCallback {
    private var initialized = false
    //整个view
    private var diversionView: View? = null

    //内容区域
    private var contentView: View? = null
    //logo
    private var logoView: ImageView? = null
    private var titleView: TextView? = null
    private var subtitleView: TextView? = null
    //小按钮
    private var actionView: TextView? = null

    private var entity: SlideBarDiversionToFxEntity? = null

    companion object {
        /**
         * 创建滑动房间侧边引流实例, 开关关闭返回空
         */
        fun create(activity: Activity?, clickListener: ((SlideBarDiversionToFxEntity?) -> Unit)?): SlideBarDiversionDelegate? {
            if (FAConstant.isLiveRoomSideBarDiversionOptimizeEnabled()) {
                return SlideBarDiversionDelegate(activity, clickListener)
            }
            return null
        }

    }

    private fun initViews() {
        if (initialized) {
            return
        }
        val stub = view?.findViewById<View>(ResourceIds.IdRes.diversionStub)
        diversionView = if (stub is ViewStub) stub.inflate() else view?.findViewById(ResourceIds.IdRes.diversionLayout)
        diversionView ?: return
        diversionView?.setOnClickListener { clickListener?.invoke(entity) }
        contentView = diversionView?.findViewById(ResourceIds.IdRes.diversionContent)
        logoView = diversionView?.findViewById(ResourceIds.IdRes.diversionLogo)
        titleView = diversionView?.findViewById(ResourceIds.IdRes.diversionTitle)
        subtitleView = diversionView?.findViewById(ResourceIds.IdRes.diversionSubtitle)
        actionView = diversionView?.findViewById(ResourceIds.IdRes.diversionAction)
        initialized = true
    }

    private fun applyTheme() {
        val nightModeManager = NightModeManager.getInstance()
        if (nightModeManager.isNightMode) {
            diversionView?.setBackgroundColor(ContextCompat.getColor(context, ColorIds.nightBackground))
            //content view背景
            val colorList = intArrayOf(ContextCompat.getColor(context, ColorIds.nightContentStart), ContextCompat.getColor(context, ColorIds.nightContentEnd))
            val build = DrawableBuilder2.create().setCornerRadius(DensityUtils.dpToPx(10F).toFloat()).setGradient(GradientDrawable.Orientation.LEFT_RIGHT, colorList).build()
            contentView?.background = build
            titleView?.setTextColor(ContextCompat.getColor(context, ColorIds.nightTitle))
            subtitleView?.setTextColor(ContextCompat.getColor(context, ColorIds.nightSubtitle))
            //action btn
            val b = intArrayOf(ContextCompat.getColor(context, ColorIds.nightActionStart), ContextCompat.getColor(context, ColorIds.nightActionEnd))
            val build1 = DrawableBuilder2.create().setCornerRadius(DensityUtils.dpToPx(11.5F).toFloat()).setGradient(GradientDrawable.Orientation.LEFT_RIGHT, b).build()
            actionView?.background = build1
        } else {
            diversionView?.setBackgroundColor(ContextCompat.getColor(context, ColorIds.dayBackground))
            //content view背景
            val colorList = intArrayOf(
                ContextCompat.getColor(context, ColorIds.dayContentStart),
                ContextCompat.getColor(context, ColorIds.dayContentMiddle), ContextCompat.getColor(context, ColorIds.dayContentEnd)
            )
            val build = DrawableBuilder2.create().setCornerRadius(DensityUtils.dpToPx(10F).toFloat()).setGradient(GradientDrawable.Orientation.LEFT_RIGHT, colorList).build()
            contentView?.background = build
            titleView?.setTextColor(ContextCompat.getColor(context, ColorIds.dayTitle))
            subtitleView?.setTextColor(ContextCompat.getColor(context, ColorIds.daySubtitle))
            //action btn
            val b = intArrayOf(ContextCompat.getColor(context, ColorIds.dayActionStart), ContextCompat.getColor(context, ColorIds.dayActionEnd))
            val build1 = DrawableBuilder2.create().setCornerRadius(DensityUtils.dpToPx(11.5F).toFloat()).setGradient(GradientDrawable.Orientation.LEFT_RIGHT, b).build()
            actionView?.background = build1
        }

    }

    private fun loadLogo() {
        val drawable = SkinResourceManager.getInstance(context).getDrawable("fx_pub_icon_chat_dorvatia_logo")
        if (drawable != null) {
            logoView?.setImageDrawable(drawable)
        } else {
            logoView?.setImageResource(ResourceIds.DrawableRes.dorvatiaLogo)
        }
    }

    fun bind(entity: SlideBarDiversionToFxEntity?): Boolean {
        entity ?: return false
        initViews()
        applyTheme()
        loadLogo()
        this.entity = entity
        return true
    }

    override fun onReady() {
        applyTheme()
    }

    override fun onDestroy2() {

    }

    override fun needsEventBus(): Boolean {
        return false
    }
}
