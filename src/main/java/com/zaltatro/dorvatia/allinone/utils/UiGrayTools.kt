/*
 * Grays out whole activity windows or single views by giving them a hardware layer whose shared
 * paint desaturates through a color matrix. Every setting comes from remote config read through
 * FAConstant: a legacy switch, a V2 switch, a list of activity names, a count of list items to
 * gray, and a gray strength. The companion holds the shared state: the paint, the cached set of
 * activity names and the cached item count. grayActivityIfListed loads the name set lazily on
 * first use, refreshGrayState reloads all three, and an enabled V2 switch turns the legacy switch
 * off.
 */
package com.zaltatro.dorvatia.allinone.utils

import android.app.Activity
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.view.View
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey
import java.util.HashSet

/**
 * UI 置灰工具
 */
class UiGrayTools {

    companion object {

        /**
         * Created on first use with the gray strength current at that moment; refreshGrayState
         * rewrites its filter in place when V2 is on.
         */
        val paint: Paint by lazy {
            Paint().apply { updatePaint(this) }
        }

        /** 需要置灰的 Activity 类名集合 */
        private var grayActivities: HashSet<String>? = null

        /** 置灰的条目数，-1 表示未初始化 */
        var grayItemCount = -1

        /** 列表条目置灰：位置小于 itemCount 的条目置灰 */
        val helper = ItemGrayHelper

        /**
         * itemCount returns the raw cached value, which is still -1 before anything has computed
         * it, unlike resolveGrayItemCount.
         */
        object ItemGrayHelper {
            val itemCount: Int
                get() = grayItemCount

            fun setViewGray(view: View?) = UiGrayTools.setViewGray(view)

            fun clearViewGray(view: View?) = UiGrayTools.clearViewGray(view)
        }

        @JvmStatic
        fun grayActivityIfListed(activity: Activity?) {
            if (!isGrayEnabled()) {
                return
            }
            // Matching uses the simple class name, so list entries must be simple names; a null
            // activity gives a null name, which no entry matches.
            val className = activity?.javaClass?.simpleName
            // The set is loaded only once here; later config changes reach it only through
            // refreshGrayState.
            if (grayActivities == null) {
                loadGrayActivities()
            }
            if (grayActivities?.contains(className) == true) {
                changeActivityToGray(activity)
            }
        }

        @JvmStatic
        fun changeActivityToGray(activity: Activity?) {
            AppLog.d("UIGrayTools", "changeActivityToGray: $activity")
            setViewGray(activity?.window?.decorView)
        }

        @JvmStatic
        fun setViewGray(view: View?) {
            // The layer is composited with the paint's color filter, so the view and all of its
            // children are drawn desaturated.
            view?.setLayerType(View.LAYER_TYPE_HARDWARE, paint)
        }

        @JvmStatic
        fun clearViewGray(view: View?) {
            view?.let {
                AppLog.d("UIGrayTools", "cleanUIToGary: ${it.layerType}")
                // Only a hardware layer is touched: the layer type stays, but the null paint drops
                // the color filter.
                if (it.layerType == View.LAYER_TYPE_HARDWARE) {
                    it.setLayerType(View.LAYER_TYPE_HARDWARE, null)
                }
            }
        }

        @Deprecated("旧方案")
        @JvmStatic
        fun isHomePageAllGray(): Boolean =
            FAConstant.getIntConfig(FAConstantKey.fx_ui_home_page_is_all_to_gray) == 1

        @Deprecated("旧方案，作为降级开关")
        @JvmStatic
        fun isGrayFallbackEnabled(): Boolean {
            // When V2 is on, isGrayEnabled depends on the V2 switch alone.
            if (isUiGrayV2()) return false
            return FAConstant.getIntConfig(FAConstantKey.fx_ui_gray_s) == 1
        }

        /** 旧方案或 V2 开关任一开启即置灰 */
        @JvmStatic
        fun isGrayEnabled(): Boolean = isGrayFallbackEnabled() || isUiGrayV2()

        @JvmStatic
        fun refreshGrayState() {
            // With V2 off the paint keeps whatever filter it already had, while the names and the
            // item count are still reloaded.
            loadGrayActivities()
            updateGrayItemCellNumber()
            if (isUiGrayV2()) {
                updatePaint(paint)
            }
        }

        @JvmStatic
        fun getGrayActivityNames(): List<String> {
            val raw = FAConstant.getStringConfig(FAConstantKey.fx_ui_gray_list)
            // A null or empty config gives an empty list; split does not trim, so "AActivity,
            // BActivity" yields " BActivity", which never matches a class name.
            return if (raw.isNullOrEmpty()) mutableListOf() else raw.split(",")
        }

        fun adjustGrayActivities(list: HashSet<String>) {
            // Under V2, MainFrameActivity is dropped and the login and update screens are always
            // grayed; the splash screen is grayed only when its own flag is set.
            if (isUiGrayV2()) {
                list.remove("MainFrameActivity")
                list.add("LoginDialogActivity")
                list.add("LoginMainGuideActivity")
                list.add("UpdateActivity")
                if (isSplashGray()) {
                    list.add("SplashAnimActivity")
                }
            }
        }

        @JvmStatic
        private fun loadGrayActivities() {
            // The same set instance is cleared and refilled, so every later check reads the new
            // contents.
            if (grayActivities == null) {
                grayActivities = HashSet()
            }
            grayActivities?.let { list ->
                list.clear()
                getGrayActivityNames().forEach { list.add(it) }
                adjustGrayActivities(list)
            }
        }

        @JvmStatic
        fun isUiGrayV2(): Boolean {
            val ret = FAConstant.getIntConfig(FAConstantKey.fx_ui_gray_s_v2) == 1
            AppLog.d("UIGrayTools", "isUIGrayV2: $ret")
            return ret
        }

        /** 启动页随UI灰度 */
        @JvmStatic
        fun isSplashGray(): Boolean {
            // This flag and the other per-area flags below are true only when V2 is on and their
            // own key equals 1.
            return isUiGrayV2() && FAConstant.getIntConfig(FAConstantKey.fx_ui_gray_splash) == 1
        }

        /** 主页搜索条随UI灰度 */
        @JvmStatic
        fun isSearchBarGray(): Boolean {
            return isUiGrayV2() && FAConstant.getIntConfig(FAConstantKey.fx_ui_gray_homepage_searchbar) == 1
        }

        /** 主页tabbar随UI灰度 */
        @JvmStatic
        fun isTabBarGray(): Boolean {
            return isUiGrayV2() && FAConstant.getIntConfig(FAConstantKey.fx_ui_gray_homepage_tabbar) == 1
        }

        /** 主页刷新恢复随UI灰度 */
        @JvmStatic
        fun isRefreshRecoverGray(): Boolean {
            return isUiGrayV2() && FAConstant.getIntConfig(FAConstantKey.fx_ui_gray_homepage_refreshrecover) == 1
        }

        /** 主页loading随UI灰度 */
        @JvmStatic
        fun isLoadingHomepageGray(): Boolean {
            return isUiGrayV2() && FAConstant.getIntConfig(FAConstantKey.fx_ui_loading_homepage_to_gray) == 1
        }

        @JvmStatic
        private fun updateGrayItemCellNumber() {
            // Negative config values clamp to 0, and V2 off gives 0; for example, a configured -3
            // becomes 0.
            grayItemCount =
                if (isUiGrayV2()) kotlin.math.max(
                    FAConstant.getIntConfig(FAConstantKey.fx_ui_gray_homepage_cellnumber),
                    0
                ) else 0
        }

        @JvmStatic
        fun resolveGrayItemCount(): Int {
            if (!isUiGrayV2()) {
                return 0
            }
            // -1 means the count has never been computed, so the first call reads it from config.
            if (grayItemCount == -1) {
                updateGrayItemCellNumber()
            }
            return grayItemCount
        }

        @JvmStatic
        fun updateGrayItemCount(count: Int) {
            // Stored without clamping; storing -1 makes the next resolveGrayItemCount read the
            // config again.
            grayItemCount = count
            AppLog.d("UIGrayTools", "setGrayItemCount $count")
        }

        private fun updatePaint(paint: Paint) {
            val matrix = ColorMatrix()
            // saturation = (100 - alpha) / 100: alpha 100 gives 0 (fully gray) and alpha 30 gives
            // 0.7; with V2 off alpha is 100, so the paint grays fully.
            val saturation = (100 - getGrayAlpha()) / 100f
            AppLog.d("UIGrayTools", "updatePaint $saturation")
            matrix.setSaturation(saturation)
            paint.colorFilter = ColorMatrixColorFilter(matrix)
        }

        @JvmStatic
        fun getGrayAlpha(): Int {
            return if (!isUiGrayV2()) {
                100
            } else {
                // Clamped to 0..100; a configured 150 becomes 100, and -5 becomes 0.
                kotlin.math.min(
                    kotlin.math.max(
                        FAConstant.getIntConfig(FAConstantKey.fx_ui_gray_alpha_component),
                        0
                    ), 100
                )
            }
        }
    }
}
