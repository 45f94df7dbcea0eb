package com.zaltatro.yusheng.base

import com.zaltatro.common.utils.SystemUtils

// 公共存在的尺寸适配常量
val dp4: Int by lazy { dpToPx(4f) }  // 4dp 转换为 px 的结果
/**
 * Each value is computed on first read, then cached and never recomputed.
 */
val dp5: Int by lazy { dpToPx(5f) }
val dp10: Int by lazy { dpToPx(10f) }
val dp13: Int by lazy { dpToPx(13f) }
val dp15: Int by lazy { dpToPx(15f) }
val dp27: Int by lazy { dpToPx(27f) }
val dp100: Int by lazy { dpToPx(100f) }


// 方法用于将 dp 转换为 px
fun dpToPx(dp: Float): Int {
    return SystemUtils.dpToPx(dp)
}

val dp42: Int by lazy { dpToPx(42f) }
val dp52: Int by lazy { dpToPx(52f) }
val dp102: Int by lazy { dpToPx(102f) }
val dp132: Int by lazy { dpToPx(132f) }

/**
 * The constants under the class-style names the guide views call (DimenConstants.getDpNN()).
 */
object DimenConstants {
    @JvmStatic
    fun getDp42(): Int = dp42

    @JvmStatic
    fun getDp52(): Int = dp52

    @JvmStatic
    fun getDp102(): Int = dp102

    @JvmStatic
    fun getDp132(): Int = dp132

    /** Corner radius of the highlighted target in the guide mask. */
    @JvmStatic
    fun getHighlightCornerRadius(): Int = dp10

    /** How far below its anchor the guide's tips popup sits. */
    @JvmStatic
    fun getTipsPopupOffsetY(): Int = dp5

    /** Height of the notch the guide shifts its target by where the window leaves it out. */
    @JvmStatic
    fun getNotchOffset(): Int = dp27
}
