/*
 * Configures the inherited desk lyric view: it reads highlight and text colors from styled
 * attributes, fixes text size, stroke, shadow and padding, calls applyStyle(), turns the shadow
 * off and sets a placeholder text. Its lyric width is the screen width minus left and right margin
 * resources.
 */
package com.zaltatro.android.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.WindowManager;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.framework.lyric.DeskLyricView;

public class KGDeskLyricViewMini extends DeskLyricView {

    /**
     * Held while the constructor runs so the color getters can read from it; it is recycled at the
     * end of construction.
     */
    private TypedArray styleAttrs;

    public KGDeskLyricViewMini(Context context) {
        this(context, null);
    }

    public KGDeskLyricViewMini(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KGDeskLyricViewMini(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        styleAttrs = context.obtainStyledAttributes(attrs, KuqunResources.styleable.deskLyricViewMini);

        highlightColor = getAccentColor();
        textColor = getTextColor();
        highlightColor = getAccentColor();
        textColor = getTextColor();
        textSize = 14f;
        strokeWidth = 0;
        shadowRadius = 0;
        textPadding = 3f;

        // The inherited style fields above are all assigned before applyStyle() runs.
        applyStyle();

        setShadowEnabled(false);

        getTextPaint().setShadowLayer(0, 0, 0, 0);
        getTextPaint().setColor(getTextColor());
        String tips = context.getString(KuqunResources.string.lyricPlaceholder);
        setDefaultText(tips);

        styleAttrs.recycle();
    }

    private int getAccentColor() {
        // Falls back to the constant when the attribute is missing or no attributes were obtained.
        return styleAttrs != null ? styleAttrs.getColor(KuqunResources.styleable.deskLyricViewMini_highlightColor, 0xFFFCFF15) : 0xFFFCFF15;
    }

    private int getTextColor() {
        return styleAttrs != null ? styleAttrs.getColor(KuqunResources.styleable.deskLyricViewMini_textColor, 0xFFFFFFFF) : 0xFFFFFFFF;
    }

    @Override
    public float getLyricWidth() {
        WindowManager wh = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        int screenWh = wh.getDefaultDisplay().getWidth();
        int mMarinLeft = getResources().getDimensionPixelSize(KuqunResources.dimen.lyricMarginLeft);
        int mMarinRight = getResources().getDimensionPixelSize(KuqunResources.dimen.lyricMarginRight);
        // Example: a 1080 px screen with 32 px margins on each side gives 1080 - 32 - 32 = 1016.
        return screenWh - mMarinLeft - mMarinRight;
    }
}
