/*
 * Text-with-drawable view outlined by a transparent rounded rectangle whose 1 dp stroke takes the
 * skin's secondary text colour. XML attributes set the corner radius and a pressed alpha. The
 * outline is rebuilt whenever the base class applies its colour filter, and updateSkin triggers
 * that path after refreshing. Pressed, selected or focused states swap the view's alpha.
 */
package com.zaltatro.android.kuqun.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.common.skinpro.color.SkinManager2;
import com.zaltatro.common.skinpro.entity.YSSkinColorType;
import com.zaltatro.common.skinpro.widget.base.AbsSkinBaseTextWithDrawable;
import com.zaltatro.common.utils.SystemUtils;

/**
 * 反色的圆角矩形图片文本图标
 *
 */
public class SkinInverseBGIconTextView extends AbsSkinBaseTextWithDrawable {

    private GradientDrawable border;

    private float cornerRadius;

    private boolean alphaEnabled;

    private float pressedAlpha;

    public SkinInverseBGIconTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinInverseBGIconTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(attrs);
    }

    private void loadAttributes(AttributeSet attrs) {
        // With no attributes the fields keep their Java defaults, so alpha switching stays off and
        // the radius is 0.
        if (attrs == null)
            return;
        TypedArray typedArray = getResources().obtainAttributes(attrs, KuqunResources.StyleableRes.SkinInverseBGIconTextView);
        if (typedArray == null)
            return;
        alphaEnabled = typedArray.getBoolean(KuqunResources.StyleableRes.SkinInverseBGIconTextView_alphaEnabled, true);
        pressedAlpha = typedArray.getFloat(KuqunResources.StyleableRes.SkinInverseBGIconTextView_pressedAlpha, 1.0f);
        cornerRadius = typedArray.getDimension(KuqunResources.StyleableRes.SkinInverseBGIconTextView_cornerRadius, 0);
        typedArray.recycle();
    }

    private void updateBorder() {
        // The drawable is built only once, so the corner radius is fixed at first use; only the
        // stroke colour is re-read on later calls.
        if (border == null) {
            border = new GradientDrawable();
            border.setColor(Color.TRANSPARENT);
            border.setCornerRadius(cornerRadius);
        }
        border.setStroke(SystemUtils.dpToPx(getContext(), 1.0f), SkinManager2.getInstance().getColor(YSSkinColorType.SECONDARY_TEXT));
        setBackgroundDrawable(border);
    }

    @Override
    protected void applyColorFilter() {
        super.applyColorFilter();
        updateBorder();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (alphaEnabled) {
            // Non-short-circuit | on booleans, so all three getters run; the result matches ||.
            final boolean pressedOrSelected = isPressed() | isSelected() | isFocused();
            setAlpha(pressedOrSelected ? pressedAlpha : 1.0f);
        }
    }

    @Override
    public void updateSkin() {
        refreshSkin();
        applyColorFilter();
    }
}
