/*
 * LinearLayout whose background is tinted with the skin's common widget colour and dimmed to an
 * alpha that depends on its state. Drawable state changes and skin updates both run the same
 * refresh, so tint and alpha follow press, selection, focus and skin switches.
 */
package com.zaltatro.android.kuqun.widget;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zaltatro.common.skinpro.color.SkinManager2;
import com.zaltatro.common.skinpro.entity.YSSkinColorType;
import com.zaltatro.common.skinpro.widget.SkinSupportable;

public class SkinLinearLayoutForKuqun extends LinearLayout implements SkinSupportable {

    int color;
    ColorFilter colorFilter;

    /**
     * Captured from the first non-null background seen and reused afterwards, so a background set
     * later is not picked up.
     */
    private Drawable originalBackground;

    private int activeAlpha = 51; // 20%
    private int idleAlpha = 38; // 15%

    public SkinLinearLayoutForKuqun(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public SkinLinearLayoutForKuqun(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setup();
    }

    private void setup(){
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        updateSkinState();
    }

    @Override
    public void updateSkin() {
        updateSkinState();
    }

    private void updateSkinState(){
        color = SkinManager2.getInstance().getColor(YSSkinColorType.COMMON_WIDGET);
        colorFilter = SkinManager2.getInstance().getColorFilter(color);

        if (originalBackground == null) {
            originalBackground = getBackground();
        }
        if (originalBackground != null) {
            originalBackground.setColorFilter(colorFilter);
            // Alpha is on a 0 to 255 scale: 51 while pressed, selected or focused, otherwise 38.
            int alpha = (isPressed() || isSelected() || isFocused()) ? activeAlpha : idleAlpha;
            originalBackground.setAlpha(alpha);
            setBackgroundDrawable(originalBackground);
        }

        // Redraws even when there is no background to tint.
        invalidate();

    }
}
