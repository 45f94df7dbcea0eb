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
