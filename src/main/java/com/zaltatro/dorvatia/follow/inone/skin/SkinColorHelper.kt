/*
 * Maps UI roles such as text, capsule borders, row backgrounds and icon filters to a color int, a
 * Drawable or a ColorFilter. Every method checks CoreProvider.isDorvatiaMode() on each call. When
 * it is true, the method reads SkinColorManager's color for a SkinColorType; otherwise it reads
 * fixed app resources. Nothing is cached, so a mode switch takes effect on the next call, and
 * drawables built here are new GradientDrawable instances each time. A null context short-circuits
 * every method, to 0 for color ints and to null for drawables and filters.
 */
package com.zaltatro.dorvatia.follow.inone.skin

import android.content.Context
import android.graphics.ColorFilter
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

import androidx.core.content.ContextCompat

import com.zaltatro.common.skinpro.color.SkinColorManager
import com.zaltatro.common.skinpro.entity.SkinColorType
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2

import kotlin.jvm.JvmStatic

/**
 * 皮肤色工具类：为各页面控件提供获取色值的统一方式
 */
object SkinColorHelper {
    /**
     * 标签文字色，未选中时按第二个开关取不同色值，皮肤模式下使用皮肤色
     * @param context 上下文
     * @param isSelected 当前是否选中
     * @param useAltColor 未选中时是否使用另一种色值
     */
    @JvmStatic
    fun getSelectableTextColor(context: Context?, isSelected: Boolean, useAltColor: Boolean): Int {
        // 0 is a fully transparent ARGB int, so a caller that applies it without checking gets
        // invisible text rather than an error.
        context ?: return 0
        return if (CoreProvider.isDorvatiaMode()) {
            if (isSelected) {
                SkinColorManager.getInstance().getColor4(SkinColorType.PRIMARY_TEXT)
            } else {
                SkinColorManager.getInstance().getColor4(SkinColorType.SECONDARY_TEXT)
            }
        } else {
            if (isSelected) {
                ContextCompat.getColor(context, AppResources.ColorIds.selectedText)
            } else if (useAltColor) {
                ContextCompat.getColor(context, AppResources.ColorIds.unselectedTextAlt)
            } else {
                ContextCompat.getColor(context, AppResources.ColorIds.unselectedText)
            }
        }
    }

    /**
     * 获取胶囊背景（描边），皮肤模式下使用皮肤色
     */
    @JvmStatic
    fun getRoundedButtonBackground(context: Context?): GradientDrawable? {
        context ?: return null
        return if (CoreProvider.isDorvatiaMode()) {
            // Skin mode sets a stroke but no fill, so the capsule interior stays transparent; the
            // resource branch below adds a fill color.
            val strokeColor = SkinColorManager.getInstance().getColor4(SkinColorType.COMMON_WIDGET)
            GradientDrawable().apply {
                // dip2px converts dp to pixels as an Int, hence toFloat() for the radius. The 1 dp
                // stroke width is passed as an Int directly.
                cornerRadius = DisplayUtils.dip2px(context, 18F).toFloat()
                setStroke(DisplayUtils.dip2px(context, 1F), strokeColor)
            }
        } else {
            val fillColor = context.resources.getColor(AppResources.ColorIds.capsuleFill)
            // The border reuses the headline text color id, so in non-skin mode it matches
            // getHeadlineTextColor's result.
            val strokeColor = context.resources.getColor(AppResources.ColorIds.headlineText)
            GradientDrawable().apply {
                cornerRadius = DisplayUtils.dip2px(context, 18F).toFloat()
                setStroke(DisplayUtils.dip2px(context, 1F), strokeColor)
                setColor(fillColor)
            }
        }
    }


    /**
     * 主文字色，皮肤模式下使用皮肤主文字色
     */
    @JvmStatic
    fun getPrimaryTextColor(context: Context?): Int {
        context ?: return 0
        return if (CoreProvider.isDorvatiaMode()) {
            SkinColorManager.getInstance().getColor4(SkinColorType.PRIMARY_TEXT)
        } else {
            context.resources.getColor(AppResources.ColorIds.primaryText)
        }
    }

    /**
     * 标签文字色，选中与未选中取不同色值
     * @param context 上下文
     * @param isSelected 当前是否选中
     */
    @JvmStatic
    fun getTextColorForMode(context: Context?, isSelected: Boolean): Int {
        // The mapping is the reverse of getSelectableTextColor: here the selected state gets the
        // secondary or muted color and the unselected state gets primary text.
        context ?: return 0
        return if (CoreProvider.isDorvatiaMode()) {
            if (isSelected) {
                SkinColorManager.getInstance().getColor4(SkinColorType.SECONDARY_TEXT)
            } else {
                SkinColorManager.getInstance().getColor4(SkinColorType.PRIMARY_TEXT)
            }
        } else {
            if (isSelected) {
                ContextCompat.getColor(context, AppResources.ColorIds.mutedText)
            } else {
                ContextCompat.getColor(context, AppResources.ColorIds.primaryText)
            }
        }
    }

    /**
     * 获取胶囊失效态背景（描边），皮肤模式下使用失效态颜色
     */
    @JvmStatic
    fun getDisabledRoundedBackground(context: Context?): GradientDrawable? {
        context ?: return null
        return if (CoreProvider.isDorvatiaMode()) {
            // Same 18 dp capsule shape as getRoundedButtonBackground; only the stroke color (and
            // the stroke and fill ids in non-skin mode) differ.
            val strokeColor = SkinColorManager.getInstance().getColor4(SkinColorType.BASIC_WIDGET_DISABLE)
            GradientDrawable().apply {
                cornerRadius = DisplayUtils.dip2px(context, 18F).toFloat()
                setStroke(DisplayUtils.dip2px(context, 1F), strokeColor)
            }
        } else {
            val fillColor = context.resources.getColor(AppResources.ColorIds.capsuleFill)
            val strokeColor = context.resources.getColor(AppResources.ColorIds.disabledStroke)
            GradientDrawable().apply {
                cornerRadius = DisplayUtils.dip2px(context, 18F).toFloat()
                setStroke(DisplayUtils.dip2px(context, 1F), strokeColor)
                setColor(fillColor)
            }
        }
    }

    /**
     * 三级文字色，皮肤模式下使用皮肤主文字色
     */
    @JvmStatic
    fun getTertiaryTextColor(context: Context?): Int {
        context ?: return 0
        return if (CoreProvider.isDorvatiaMode()) {
            // In skin mode this returns exactly what getPrimaryTextColor and getDefaultTextColor
            // return; only the resource branch uses a distinct tertiary color.
            SkinColorManager.getInstance().getColor4(SkinColorType.PRIMARY_TEXT)
        } else {
            context.resources.getColor(AppResources.ColorIds.tertiaryText)
        }
    }

    /**
     * 获取渐变背景，皮肤模式下使用纯色皮肤色
     */
    @JvmStatic
    fun getGradientBackground(context: Context?): GradientDrawable? {
        context ?: return null
        return if (CoreProvider.isDorvatiaMode()) {
            // Skin mode uses a single solid fill with 4 dp corners. The non-skin branch draws a
            // two-color gradient with the same radius.
            val fillColor = SkinColorManager.getInstance().getColor4(SkinColorType.COMMON_WIDGET)
            GradientDrawable().apply {
                cornerRadius = DisplayUtils.dip2px(context, 4F).toFloat()
                setColor(fillColor)
            }
        } else {
            val startColor = context.resources.getColor(AppResources.ColorIds.gradientStart)
            val endColor = context.resources.getColor(AppResources.ColorIds.gradientEnd)
            GradientDrawable().apply {
                cornerRadius = DisplayUtils.dip2px(context, 4F).toFloat()
                // LEFT_RIGHT places startColor at the left edge and endColor at the right.
                orientation = GradientDrawable.Orientation.LEFT_RIGHT
                colors = intArrayOf(startColor, endColor)
            }
        }
    }

    /**
     * 默认文字色，皮肤模式下使用皮肤色
     */
    @JvmStatic
    fun getDefaultTextColor(context: Context?): Int {
        context ?: return 0
        return if (CoreProvider.isDorvatiaMode()) {
            SkinColorManager.getInstance().getColor4(SkinColorType.PRIMARY_TEXT)
        } else {
            // Identical in both branches to getPrimaryTextColor, so the two methods are
            // interchangeable.
            context.resources.getColor(AppResources.ColorIds.primaryText)
        }
    }

    /**
     * 获取次要文案色，皮肤模式下使用皮肤色
     */
    @JvmStatic
    fun getSecondaryTextColor(context: Context?): Int {
        context ?: return 0
        return if (CoreProvider.isDorvatiaMode()) {
            SkinColorManager.getInstance().getColor4(SkinColorType.SECONDARY_TEXT)
        } else {
            context.resources.getColor(AppResources.ColorIds.secondaryText)
        }
    }

    /**
     * Returns the headline color: SkinColorType.HEADLINE_TEXT in skin mode, otherwise the
     * headlineText resource that also strokes the non-skin capsule.
     */
    @JvmStatic
    fun getHeadlineTextColor(context: Context?): Int {
        context ?: return 0
        return if (CoreProvider.isDorvatiaMode()) {
            SkinColorManager.getInstance().getColor4(SkinColorType.HEADLINE_TEXT)
        } else {
            context.resources.getColor(AppResources.ColorIds.headlineText)
        }
    }

    /**
     * 获取渐变背景，选中与未选中取不同色值，皮肤模式下使用皮肤色
     * @param context 上下文
     * @param isSelected 当前是否选中
     */
    @JvmStatic
    fun getBackgroundDrawable(context: Context?, isSelected: Boolean): Drawable? {
        // bg has no initializer; each of the four branches assigns it before the return, so null
        // comes only from a null context.
        var bg: Drawable
        context ?: return null
        if (CoreProvider.isDorvatiaMode()) {
            if (isSelected) {
                // Both ends use the same COMMENT_NAME base color with alpha arguments 0.1f and 0f.
                // The result is a left-to-right fade of one hue with no corner radius, unlike
                // getGradientBackground.
                val startColor =
                    ColorUtils2.withAlpha(
                        SkinColorManager.getInstance().getColor4(SkinColorType.COMMENT_NAME),
                        0.1f
                    )
                val endColor = ColorUtils2.withAlpha(
                    SkinColorManager.getInstance().getColor4(SkinColorType.COMMENT_NAME),
                    0f
                )
                bg = GradientDrawable().apply {
                    orientation = GradientDrawable.Orientation.LEFT_RIGHT
                    colors = intArrayOf(startColor, endColor)
                }
            } else {
                // The unselected state uses the BASIC_WIDGET color as its base, with the same 0.1f
                // to 0f alpha pair.
                val startColor = ColorUtils2.withAlpha(
                    SkinColorManager.getInstance().getColor4(SkinColorType.BASIC_WIDGET),
                    0.1f
                )
                val endColor = ColorUtils2.withAlpha(
                    SkinColorManager.getInstance().getColor4(SkinColorType.BASIC_WIDGET),
                    0f
                )
                bg = GradientDrawable().apply {
                    orientation = GradientDrawable.Orientation.LEFT_RIGHT
                    colors = intArrayOf(startColor, endColor)
                }
            }
        } else {
            if (isSelected) {
                // Non-skin mode loads two prebuilt drawables from resources instead of building a
                // GradientDrawable.
                bg = context.resources.getDrawable(AppResources.DrawableRes.gradientSelected)
            } else {
                bg = context.resources.getDrawable(AppResources.DrawableRes.gradientUnselected)
            }
        }
        return bg
    }

    /**
     * 评论名字色，未选中时为半透明主文字色，皮肤模式下使用皮肤色
     */
    @JvmStatic
    fun getCommentColor(context: Context?, isSelected: Boolean): Int {
        context ?: return 0
        return if (CoreProvider.isDorvatiaMode()) {
            if (isSelected) {
                SkinColorManager.getInstance().getColor4(SkinColorType.COMMENT_NAME)
            } else {
                // Unselected skin mode takes the primary text color with a 0.5f alpha argument
                // rather than a separate skin type.
                ColorUtils2.withAlpha(
                    SkinColorManager.getInstance().getColor4(SkinColorType.PRIMARY_TEXT),
                    0.5f
                )
            }
        } else {
            if (isSelected) {
                context.resources.getColor(AppResources.ColorIds.commentName)
            } else {
                context.resources.getColor(AppResources.ColorIds.commentNameDimmed)
            }
        }
    }

    /**
     * 置灰滤镜：未选中时去饱和，皮肤模式下使用皮肤色
     */
    @JvmStatic
    fun getCommentColorFilter(context: Context?, isSelected: Boolean): ColorFilter? {
        // The skin branch never reads context, yet a null context still returns null before the
        // mode is checked.
        context ?: return null
        return if (CoreProvider.isDorvatiaMode()) {
            if (isSelected) {
                // The tint filter is created through SkinColorManager itself, while the alpha
                // filter below is created through getInstance().
                SkinColorManager.createTintFilter(SkinColorManager.getInstance().getColor4(SkinColorType.COMMENT_NAME))
            } else {
                SkinColorManager.getInstance().createAlphaFilter(
                    SkinColorManager.getInstance().getColor4(SkinColorType.BASIC_WIDGET),
                    0.5f
                )
            }
        } else {
            // A null result here cannot be told apart from the null returned for a missing
            // context.
            if (isSelected) {
                null // 当isSelected为true时，不应用任何颜色过滤器
            } else {
                // Saturation 0 replaces each pixel's RGB with its luminance and keeps alpha. With
                // the standard weights 0.213, 0.715 and 0.072, pure red (255,0,0) becomes about
                // (54,54,54).
                val colorMatrix = ColorMatrix()
                colorMatrix.setSaturation(0f) // 灰度处理
                ColorMatrixColorFilter(colorMatrix)
            }
        }
    }


}
