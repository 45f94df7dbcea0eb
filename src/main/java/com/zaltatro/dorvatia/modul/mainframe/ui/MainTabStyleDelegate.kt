/*
 * Restyles the bottom tab bar. Each requested style first goes through resolveStyle, which forces
 * 100 on low-end devices, and is then applied to every tab's text, to the publish icon when the
 * feature switch is on, and to the bar background. The last applied style and index are kept, so
 * unchanged requests return early and refresh can apply them again. Styling has an effect only
 * after setTabViews supplies the tabs and bindView finds the bar.
 */
package com.zaltatro.dorvatia.modul.mainframe.ui

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.common.base.Delegate
import com.zaltatro.dorvatia.allinone.common.utils.DeviceUtils
import com.zaltatro.dorvatia.modul.mainframe.delegate.ITabStyle
import com.zaltatro.dorvatia.modul.mainframe.event.TabStyleEvent
import com.zaltatro.dorvatia.modul.mainframe.helper.FeatureSwitchHelper
import com.zaltatro.dorvatia.modul.mainframe.widget.MainDynamicTabImageView
import com.zaltatro.dorvatia.modul.mainframe.widget.MainDynamicTabTextView

/**
 * 底部Tab样式切换委托类，根据样式调整标签文字、图标和背景
 */
class MainTabStyleDelegate(activity: Activity?) : Delegate(activity) {
    @ITabStyle.TabStyle
    private var currentStyle = 0
    private var currentIndex = 0
    private var tabBar: View? = null
    private var tabViews: Array<View>? = null

    override fun bindView(root: View?) {
        super.bindView(root)
        root?.apply {
            tabBar = findViewById(R.id.fx_main_tab_bar)
        }
    }

    fun setTabViews(views: Array<View>?) {
        tabViews = views
    }

    fun onEventMainThread(event: TabStyleEvent?) {
        event?.run {
            updateTab(index, style, false, true)
        }
    }

    /**
     * Applies the last applied tab style again, to the same tab.
     */
    fun refresh() {
        updateTab(currentIndex, currentStyle, true, true)
    }

    fun switchTab(index: Int, @ITabStyle.TabStyle style: Int) {
        updateTab(index, style, false, true)
    }

    /**
     * Returns early when the resolved style equals the current one, unless forceUpdate is set. For
     * example, on a low-end device every style resolves to 100, so after the first apply only
     * refresh changes anything. currentStyle and currentIndex are recorded only after both steps
     * succeed; a thrown error is printed and leaves them unchanged.
     */
    fun updateTab(
        index: Int,
        @ITabStyle.TabStyle style: Int,
        forceUpdate: Boolean,
        isSetBackground: Boolean
    ) {
        try {
            val realStyle = resolveStyle(style)
            if (currentStyle == realStyle && !forceUpdate) return
            applyTabStyle(index, realStyle, isSetBackground)
            updateTabBackground(realStyle)
            currentStyle = realStyle
            currentIndex = index
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    @ITabStyle.TabStyle
    private fun resolveStyle(@ITabStyle.TabStyle style: Int): Int {
        return if (DeviceUtils.isLowEndDevice()) {
            100
        } else {
            style
        }
    }

    private fun applyTabStyle(index: Int, @ITabStyle.TabStyle style: Int, isSelected: Boolean) {
        val tabs = tabViews
        // Style 1 uses the selected text style and the light publish icon. Every other style uses
        // the normal text style, which depends on whether the tab icon has a dynamic image
        // applied.
        val isDayModeTab = style == 1
        if (tabs.isNullOrEmpty()) {
            return
        }
        tabViews?.forEach { tab ->
            if (tab is ViewGroup) {
                val tabIcon = tab.findViewById<MainDynamicTabImageView>(R.id.tab_icon)
                val tabText = tab.findViewById<MainDynamicTabTextView>(R.id.fa_tab_text)
                if (isDayModeTab) {
                    tabText?.applySelectedStyle()
                } else {
                    val iconDynamicApplied = tabIcon?.isDynamicApplied() ?: false
                    tabText?.applyNormalStyle(iconDynamicApplied)
                }
            } else if (FeatureSwitchHelper.isAvailable() && tab is ImageView) {
                if (tab.id == R.id.main_bottom_tab_open_live) {
                    tab.setImageResource(
                        if (isDayModeTab) {
                            R.drawable.fx_kg_icon_fabu
                        } else {
                            R.drawable.fx_kg_icon_fabu_dark
                        }
                    )
                }
            }
        }
    }

    private fun updateTabBackground(@ITabStyle.TabStyle style: Int) {
        tabBar?.apply {
            val isDayModeTab = style == 1
            val background: Int =
                if (isDayModeTab) R.drawable.fx_home_bottom_tab_no_shadow_bg else R.drawable.fx_home_bottom_tab_bg
            // setBackgroundResource can replace the view's padding with the drawable's own
            // padding, so the current values are saved and restored around it.
            val left = paddingLeft
            val right = paddingRight
            val top = paddingTop
            val bottom = paddingBottom
            setBackgroundResource(background)
            setPadding(left, top, right, bottom)
        }
    }
}
