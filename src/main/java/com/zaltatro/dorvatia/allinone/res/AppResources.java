/*
 * Gathers, in nested classes by resource kind, the ids that R holds for one color, one dimension,
 * one drawable and two styleables; each field reads the R field of the same name, so a lookup
 * through these classes and one through R give the same id, and the classes keep no state of their
 * own.
 */
package com.zaltatro.dorvatia.allinone.res;

import com.zaltatro.dorvatia.allinone.res.R;

/**
 * Resource ids by kind, as the code of the live module names them: each field is the id aapt
 * gives the resource of that name (R). Only the names the code uses are listed.
 */
public final class AppResources {

    /**
     * A color resource id, not a color value: resolving it through the Resources of a Context
     * gives the ARGB int, and passing the raw id where a color int is expected would paint
     * whatever color its bits encode.
     */
    public static final class ColorIds {
        public static final int defaultRippleColor = R.color.defaultRippleColor;
    }

    /**
     * Read it through Resources.getDimensionPixelSize or getDimension to get a size in pixels for
     * the current screen density.
     */
    public static final class DimenRes {
        public static final int defaultRippleSize = R.dimen.defaultRippleSize;
    }

    public static final class DrawableRes {
        public static final int defaultRipple = R.drawable.defaultRipple;
    }

    public static final class WebViewStyleable {
        /**
         * Each int[] here refers to the same array object as its R field, not a copy, and is the
         * attribute set passed to obtainStyledAttributes; each int field after it is an index into
         * the TypedArray that call returns, valid only with that array.
         */
        public static final int[] FxCornerTextView = R.styleable.FxCornerTextView;
        public static final int FxCornerTextView_bgColor = R.styleable.FxCornerTextView_bgColor;
        public static final int FxCornerTextView_cornerRadius = R.styleable.FxCornerTextView_cornerRadius;
        public static final int FxCornerTextView_normalTextColor = R.styleable.FxCornerTextView_normalTextColor;
        public static final int FxCornerTextView_pressedBgColor = R.styleable.FxCornerTextView_pressedBgColor;
        public static final int FxCornerTextView_pressedTextColor = R.styleable.FxCornerTextView_pressedTextColor;
        public static final int FxCornerTextView_strokeColor = R.styleable.FxCornerTextView_strokeColor;
        public static final int FxCornerTextView_strokeWidth = R.styleable.FxCornerTextView_strokeWidth;
        public static final int[] RippleLayout = R.styleable.RippleLayout;
        public static final int RippleLayout_duration = R.styleable.RippleLayout_duration;
        public static final int RippleLayout_imageResId = R.styleable.RippleLayout_imageResId;
        public static final int RippleLayout_maxRadius = R.styleable.RippleLayout_maxRadius;
        public static final int RippleLayout_rippleColor = R.styleable.RippleLayout_rippleColor;
        public static final int RippleLayout_rippleCount = R.styleable.RippleLayout_rippleCount;
        public static final int RippleLayout_scale = R.styleable.RippleLayout_scale;
        public static final int RippleLayout_strokeWidth = R.styleable.RippleLayout_strokeWidth;
        public static final int RippleLayout_style = R.styleable.RippleLayout_style;
    }
}
