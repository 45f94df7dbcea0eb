/*
 * An image view tinted from an optional XML skinColor, or from the skin's COMMON_WIDGET color when
 * none is set. Every constructor funnels into the three-argument one, which reads the attribute
 * and then calls refreshSkin, so the tint is in place as soon as the view exists. Later
 * refreshSkin calls rebuild the filter for the current skin.
 */
package com.zaltatro.common.skinpro.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.ColorFilter;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.common.skinpro.color.SkinManager2;
import com.zaltatro.common.skinpro.entity.YSSkinColorType;

public class SkinCommonImageView extends ImageView implements SkinSupportable {

    /**
     * Zero when the attribute is missing or attrs is null; any nonzero value stays fixed across
     * skin changes.
     */
    int skinColor;
    private ColorFilter colorFilter;

    public SkinCommonImageView(Context context) {
        this(context, (AttributeSet)null);
    }

    public SkinCommonImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinCommonImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, KuqunResources.styleable.SkinCommonImageView);
            // Read once here; a later change to skinColor takes effect only on the next
            // refreshSkin.
            this.skinColor = array.getColor(KuqunResources.styleable.SkinCommonImageView_skinColor, 0);
            array.recycle();
        }

        this.refreshSkin();
    }

    private void resolveSkinColor() {
        // A color of 0 falls back to COMMON_WIDGET. That includes an XML color that is fully
        // transparent black. The fallback is read from the current skin on every refresh.
        int color = this.skinColor;
        if (color == 0) {
            color = SkinManager2.getInstance().getColor(YSSkinColorType.COMMON_WIDGET);
        }

        SkinManager2.getInstance();
        this.colorFilter = SkinManager2.getColorFilter(color);
    }

    @Override
    public void refreshSkin() {
        this.resolveSkinColor();
        // Resolved first so the filter matches the skin at the time of the call.
        this.setColorFilter(this.colorFilter);
    }
}
