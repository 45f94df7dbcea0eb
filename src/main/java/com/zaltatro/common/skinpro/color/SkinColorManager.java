/*
 * Maps theme colour roles to colour values from the application's resources and builds ColorMatrix
 * filters that repaint a drawable in a single colour. getColor4 is the lookup the other instance
 * and static helpers build on, while the filter helpers hold no state and return a new filter on
 * every call. The single instance is created lazily through a holder class.
 */
package com.zaltatro.common.skinpro.color;

import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;

import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2;
import com.zaltatro.dorvatia.allinone.res.R;

/**
 * 描述：色值管理器
 */
public class SkinColorManager {


    private SkinColorManager() {
    }

    public static SkinColorManager getInstance() {
        return SkinColorHolder.instance;
    }

    /**
     * The JVM initialises this holder only when getInstance first touches it, so creation is lazy
     * and thread-safe without locks.
     */
    private static class SkinColorHolder {
        private static final SkinColorManager instance = new SkinColorManager();
    }

    /**
     * 获取一个色值，带有透明度的
     *
     * @param type  SkinColorType
     * @param alpha 透明度0~1.0f
     * @return 颜色
     */
    public int getColorWithAlpha(SkinColorType type, float alpha) {
        return ColorUtils2.withAlpha(getColor4(type), alpha);
    }

    /**
     * 根据主题色类型获取一个色值
     *
     * @param colorType SkinColorType
     * @return 色值
     */
    public int getColor4(SkinColorType colorType) {
        // A null colorType throws NullPointerException here, as switching on a null enum does.
        switch (colorType) {
            case COMMON_WIDGET:
                return AppFacade.getApplication().getResources().getColor(R.color.fx_common_widget_color);
            case PRIMARY_TEXT:
                return AppFacade.getApplication().getResources().getColor(R.color.fx_primary_text_color);
            case SECONDARY_TEXT:
                return AppFacade.getApplication().getResources().getColor(R.color.fx_secondary_text_color);
            case LINE:
                return AppFacade.getApplication().getResources().getColor(R.color.fx_line_color);
            case TAB:
                return AppFacade.getApplication().getResources().getColor(R.color.fx_tab_color);
            case BASIC_WIDGET:
                return AppFacade.getApplication().getResources().getColor(R.color.fx_basic_widget_color);
            case HEADLINE_TEXT:
                return AppFacade.getApplication().getResources().getColor(R.color.fx_headline_text_color);
        }
        // Roles without a case give 0, which is fully transparent black.
        return 0;
    }

    /**
     * 创建一个ColorFilter
     *
     * @param rgb 颜色
     * @return ColorFilter
     */
    public static ColorFilter createTintFilter(int rgb) {
        //ColorMatrix(float array[])  创建一个4x5矩阵用于颜色转换。
        // 这里RGB取自rgb作为偏移量，alpha保持不变
        float[] matrix = new float[]{0, 0, 0, 0, (rgb & 0xFF0000) / 0xffff
                , 0, 0, 0, 0, (rgb & 0xFF00) / 0xff
                , 0, 0, 0, 0, rgb & 0xFF
                , 0, 0, 0, 1, 0};
        // The first three rows have zero coefficients and only an offset, so every pixel's RGB
        // becomes the given colour while the fourth row keeps the source alpha; the divisions
        // bring each masked channel down to roughly 0 to 255, e.g. red 0x80 gives 0x800000 /
        // 0xFFFF = 128.
        return new ColorMatrixColorFilter(matrix);
    }

    /**
     * 获取一个已经替换颜色的滤镜
     *
     * @param skinColorType SkinColorType
     * @return ColorFilter
     */
    public static ColorFilter getColorFilter(SkinColorType skinColorType) {
        // Paints every pixel in the role colour while keeping each pixel's alpha, so icon shapes
        // survive.
        ColorFilter colorFilter = createTintFilter(getInstance().getColor4(skinColorType));
        return colorFilter;
    }

    /**
     * 创建彩色滤镜
     *
     * @param color 颜色
     * @return ColorFilter
     */
    public static ColorFilter createColorFilter(int color) {
        // 5*4矩阵创建的颜色转换矩阵
        // N/255 \注意，这里的值是偏移量，而不是当前的值，相当于肉眼可见位置分别加红或绿或蓝
        final float[] matrix = new float[]
                {
                        0, 0, 0, 0, Color.red(color),
                        0, 0, 0, 0, Color.green(color),
                        0, 0, 0, 0, Color.blue(color),
                        0, 0, 0, Color.alpha(color) / 255f, 0,
                };
        // RGB become the colour's channels; source alpha is scaled by Color.alpha(color) /
        // 255, e.g. alpha 128 gives about 0.502.
        return new ColorMatrixColorFilter(matrix);
    }

    /**
     * 创建一个刷子
     *
     * @param alpha 透明度0~1
     * @param rgb   颜色
     * @return ColorFilter
     */
    public ColorFilter createAlphaFilter(int rgb, float alpha) {
        // Same colour-replacing matrix as createTintFilter, but source alpha is multiplied by
        // alpha, e.g. 0.5 halves every pixel's opacity.
        float[] matrix = new float[]{0, 0, 0, 0, (rgb & 0xFF0000) / 0xffff
                , 0, 0, 0, 0, (rgb & 0xFF00) / 0xff
                , 0, 0, 0, 0, rgb & 0xFF
                , 0, 0, 0, alpha, 0};
        return new ColorMatrixColorFilter(matrix);
    }

}
