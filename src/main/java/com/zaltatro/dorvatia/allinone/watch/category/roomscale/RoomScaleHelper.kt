/*
 * Sizes room-page views to a width-to-height ratio held in this singleton, converting a base pixel
 * size through the ratio and writing the result into the view's layout params. Two feature flags
 * are read from FAConstant once and cached for the life of the process. applyScaledHeight,
 * applyScaledWidth and applyScaledSize return early unless CoreProvider.isKugouApp() passes, the
 * view is non-null and the live flag is on. Those three, along with applyScaledSizeDefault, then
 * share applyScale and the two layout setters.
 */
package com.zaltatro.dorvatia.allinone.watch.category.roomscale

import android.view.View
import android.view.ViewGroup
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.watch.category.entity.RoomScale

/**
 * 房间页比例控制器
 */
object RoomScaleHelper {

    /**
     * Created lazily by getScale and then reused; nothing in this object resets it.
     */
    private var cachedScale: RoomScale? = null
    /**
     * Each Loaded flag records that its Enabled value has been read, so a false result is cached
     * too and is never read again.
     */
    private var liveFlagLoaded = false
    private var liveFlagEnabled = false
    private var gestureFlagLoaded = false
    private var gestureFlagEnabled = false

    /**
     * 读取开关，只读取一次并缓存结果。
     */
    @JvmStatic
    fun isLiveFlagEnabled(): Boolean {
        if (!liveFlagLoaded) {
            liveFlagEnabled = FAConstant.isHomeNewUiEnabled()
            liveFlagLoaded = true
        }
        return liveFlagEnabled
    }

    /**
     * @return 另一开关的值，只读取一次并缓存结果。
     */
    @JvmStatic
    fun isGestureFlagEnabled(): Boolean {
        if (!gestureFlagLoaded) {
            gestureFlagEnabled = FAConstant.isListCoverCrossFadeEnabled()
            gestureFlagLoaded = true
        }
        return gestureFlagEnabled
    }

    /**
     * @return 当前生效的比例。当前恒返回 16:19。
     */
    @JvmStatic
    fun getScale(): RoomScale? {
        if (cachedScale == null) {
            cachedScale = RoomScale(16, 19)
        }
        return cachedScale
    }

    /**
     * 按比例设置 view 高度。
     */
    @JvmStatic
    fun applyScaledHeight(view: View?) {
        // The flag check comes last, so the flag is only loaded once the app check passes and a
        // view exists.
        if (!CoreProvider.isKugouApp() || view == null || !isLiveFlagEnabled()) return
        val scale = getScale() ?: RoomScale(16, 19)
        // Guards the division below, where a zero width would give Infinity and toInt would turn
        // it into Int.MAX_VALUE.
        if (scale.width == 0) return
        // Height is 90dp in pixels times height/width: if 90dp is 180px, 180 × 19/16 = 213.75,
        // which is truncated to 213. Only the height is set; the width stays as it was.
        setLayoutDimension(view, (DisplayUtils.dipToPx(AppFacade.getApplication(), 90f) * (1f * scale.height / scale.width)).toInt(), true)
    }

    /**
     * 以 90dp 为宽度按比例设置 view 尺寸。
     */
    @JvmStatic
    fun applyScaledWidth(view: View?) {
        if (!CoreProvider.isKugouApp() || view == null || !isLiveFlagEnabled()) return
        val scale = getScale() ?: RoomScale(16, 19)
        // Width is fixed at 90dp, and applyScale derives the height from the ratio.
        val baseWidth = DisplayUtils.dipToPx(AppFacade.getApplication(), 90f)
        applyScale(view, baseWidth, scale, true)
    }

    /**
     * 在给定基准尺寸下按比例调整 view。
     */
    @JvmStatic
    fun applyScaledSize(view: View?, baseSizePx: Int) {
        if (!CoreProvider.isKugouApp() || view == null || !isLiveFlagEnabled()) return
        val scale = getScale() ?: RoomScale(16, 19)
        applyScale(view, baseSizePx, scale, true)
    }

    /**
     * 不检查开关，直接按当前比例调整 view 尺寸。
     */
    @JvmStatic
    fun applyScaledSizeDefault(view: View?, baseSizePx: Int) {
        // Unlike applyScaledSize, this skips the app and flag checks; a null view is dropped
        // inside applyScale.
        val s = getScale() ?: RoomScale(16, 19)
        applyScale(view, baseSizePx, s, true)
    }

    /**
     * 比例的对应边为 0 时，宽高都设为 0。
     */
    @JvmStatic
    fun applyScale(view: View?, baseSizePx: Int, scale: RoomScale?, baseOnWidth: Boolean) {
        if (view == null) return
        // A null scale falls back to 1:1, so the view becomes a square with sides of baseSizePx.
        val s = scale ?: RoomScale(1, 1)
        val targetW: Int
        val targetH: Int
        if (baseOnWidth) {
            if (s.width == 0) {
                targetW = 0
                targetH = 0
            } else {
                targetW = baseSizePx
                // Example: baseSizePx 160 with 16:19 gives 160 × 19/16 = 190; a fractional result
                // is truncated toward zero.
                targetH = (targetW * (1f * s.height / s.width)).toInt()
            }
        } else {
            if (s.height == 0) {
                targetW = 0
                targetH = 0
            } else {
                targetH = baseSizePx
                // Height-based case: 190 with 16:19 gives a width of 190 × 16/19 = 160.
                targetW = (targetH * (1f * s.width / s.height)).toInt()
            }
        }
        setLayoutSize(view, targetW, targetH)
    }

    @JvmStatic
    fun setLayoutSize(view: View?, width: Int, height: Int) {
        if (view == null) return
        // A view with no layout params is left unchanged.
        val lp: ViewGroup.LayoutParams = view.layoutParams ?: return
        lp.width = width
        lp.height = height
        // Assigning the params back, rather than only mutating them, makes the view request a new
        // layout.
        view.layoutParams = lp
    }

    /**
     * Sets a single side and keeps the other as it is; isHeight picks which side.
     */
    @JvmStatic
    fun setLayoutDimension(view: View?, px: Int, isHeight: Boolean) {
        if (view == null) return
        val lp: ViewGroup.LayoutParams = view.layoutParams ?: return
        if (isHeight) {
            lp.height = px
        } else {
            lp.width = px
        }
        view.layoutParams = lp
    }
}
