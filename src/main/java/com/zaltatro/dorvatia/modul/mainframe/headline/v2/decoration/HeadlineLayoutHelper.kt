/*
 * Computes pixel sizes for headline items and builds gradient drawables from color strings. Widths
 * derive from CoverLayoutHelper.getMinScreenSize minus fixed dp margins, and the chosen rule
 * depends on the item index. placeView and placeViewWithOffset each pass a width and a fixed 80dp
 * height to RoomScaleHelper.setLayoutSize. placeViewWithOffset takes its width from
 * getOffsetForIndex. Both public gradient builders return null instead of throwing. The
 * four-argument builder delegates to a private overload that can add a middle color stop.
 */
package com.zaltatro.dorvatia.modul.mainframe.headline.v2.decoration

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View

import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder2
import com.zaltatro.dorvatia.allinone.watch.category.roomscale.RoomScaleHelper
import com.zaltatro.dorvatia.modul.mainframe.helper.layout.CoverLayoutHelper

object HeadlineLayoutHelper {


    /**
     * Null views are ignored. Example with a 1080px base where dp2px multiplies by 3: index 1
     * gives 1080-105-240=735px. Any index other than 0 or 1, negatives included, gives
     * 1080-105-439.92, truncated to 535px.
     */
    fun placeView(view: View?, index: Int) {
        if (view == null) return

        // 80dp is the height for every index and is also a width term for indexes other than 0.
        val defaultHeight = DisplayUtils.dp2px(AppFacade.getApplication(), 80.0f)
        val baseWidth = CoverLayoutHelper.getMinScreenSize(AppFacade.getApplication())
        val leftMarginBase = DisplayUtils.dp2px(AppFacade.getApplication(), 35.0f)

        // 根据索引设置不同的边距和右边距
        val targetWidth = when (index) {
            0 -> {
                // 第一个元素：屏幕宽度减去30dp

                baseWidth - DisplayUtils.dp2px(
                    AppFacade.getApplication(),
                    30.0f
                )
            }

            1 -> {
                // 第二个元素：屏幕宽度减去35dp和80dp
                val defaultWidth = (baseWidth * 1.0f - leftMarginBase - defaultHeight)
                defaultWidth.toInt()
            }

            else -> {
                // 其他元素：屏幕宽度减去35dp和1.833倍的80dp
                (baseWidth - leftMarginBase - 1.833f * defaultHeight).toInt()
            }
        }

        RoomScaleHelper.setLayoutSize(view, targetWidth, defaultHeight)
    }

    /**
     * Uses placeView's 80dp height, but the width comes from getOffsetForIndex and its fraction is
     * dropped by toInt.
     */
    fun placeViewWithOffset(view: View?, index: Int) {
        if (view == null) return

        val defaultHeight = DisplayUtils.dp2px(AppFacade.getApplication(), 80.0f)
        RoomScaleHelper.setLayoutSize(view, getOffsetForIndex(index).toInt(), defaultHeight)
    }

    fun getDefaultScale(): Float {
        return 1f
    }

    /**
     * 根据索引获取元素宽度
     * @param index 元素索引，从0开始
     * @return 元素宽度（单位：px）
     */
    fun getOffsetForIndex(index: Int): Float {
        val baseWidth = CoverLayoutHelper.getMinScreenSize(AppFacade.getApplication())
        val leftMarginBase = DisplayUtils.dp2px(AppFacade.getApplication(), 35.0f)
        val defaultWidth = DisplayUtils.dp2px(AppFacade.getApplication(), 80.0f) * 1.0f

        // Indexes 1 and 2 split the base into halves and thirds after removing 40dp and 50dp.
        // Example with a 1080px base at density 3: index 1 gives (1080-120)/2=480 and index 2
        // gives (1080-150)/3=310. Every other index, negatives included, falls back to 80dp.
        val offset = when (index) {
            0 -> {
                baseWidth * 1.0f - DisplayUtils.dp2px(
                    AppFacade.getApplication(),
                    30.0f
                )
            }

            1 -> {
                (baseWidth - DisplayUtils.dp2px(
                    AppFacade.getApplication(),
                    40.0f
                )) * 1f / 2f
            }

            2 -> {
                (baseWidth - DisplayUtils.dp2px(
                    AppFacade.getApplication(),
                    50.0f
                )) * 1f / 3f
            }

            else -> {
                defaultWidth
            }
        }

        return offset
    }

    /**
     * Returns null without logging when either color is empty. A Color.parseColor failure or any
     * other exception prints the stack trace and also returns null. Each alpha is applied through
     * ColorUtils2.withAlpha, and corners stay square.
     */
    fun createGradientDrawable(
        orientation: GradientDrawable.Orientation?,
        startColor: String?,
        startAlpha: Float,
        endColor: String?,
        endAlpha: Float
    ): Drawable? {
        return try {
            if (TextUtils.isEmpty(startColor) || TextUtils.isEmpty(endColor)) {
                return null
            }

            val finalOrientation = orientation ?: GradientDrawable.Orientation.LEFT_RIGHT

            // 创建GradientDrawable
            val gradientDrawable =
                DrawableBuilder2.create().setCornerRadius(0f).setGradient(
                    finalOrientation,
                    intArrayOf(
                        ColorUtils2.withAlpha(Color.parseColor(startColor), startAlpha),
                        ColorUtils2.withAlpha(Color.parseColor(endColor), endAlpha)
                    )
                ).build()

            gradientDrawable
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 创建带渐变的Drawable
     * @param orientation 渐变方向，默认为左右渐变
     * @param startColor 起始颜色
     * @param endColor 结束颜色
     * @param cornerRadius 圆角半径
     * @return 创建的渐变Drawable
     */
    fun createGradientDrawable(
        orientation: GradientDrawable.Orientation?,
        startColor: String?,
        endColor: String?,
        cornerRadius: Float
    ): Drawable? {
        // The empty middle color sends the private overload down its two-stop branch. Unlike the
        // alpha variant, colors are used exactly as parsed and cornerRadius is applied.
        return createGradientDrawable(orientation, startColor, "", endColor, cornerRadius)
    }

    /**
     * Three stops are used only when midColor is non-empty. An unparseable midColor lands in the
     * catch like a bad start or end color, and the method returns null.
     */
    private fun createGradientDrawable(
        orientation: GradientDrawable.Orientation?,
        startColor: String?,
        midColor: String?,
        endColor: String?,
        cornerRadius: Float
    ): Drawable? {
        return try {
            if (TextUtils.isEmpty(startColor) || TextUtils.isEmpty(endColor)) {
                return null
            }

            val finalOrientation = orientation ?: GradientDrawable.Orientation.LEFT_RIGHT
            val drawableBuilder = DrawableBuilder2.create().setCornerRadius(cornerRadius)
            // 没有中间色时只用起始色和结束色
            val gradientBuilder = if (TextUtils.isEmpty(midColor)) {
                drawableBuilder.setGradient(
                    finalOrientation,
                    intArrayOf(
                        Color.parseColor(startColor),
                        Color.parseColor(endColor)
                    )
                )
            } else {
                drawableBuilder.setGradient(
                    finalOrientation,
                    intArrayOf(
                        Color.parseColor(startColor),
                        Color.parseColor(midColor),
                        Color.parseColor(endColor)
                    )
                )
            }
            // 创建渐变Drawable
            val gradientDrawable = gradientBuilder.build()

            gradientDrawable
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

}
