/*
 * An image button that drops to 30% opacity while it is pressed, focused or selected, and that
 * tints its image with a skin color each time applySkin runs. Two public flags switch these
 * behaviours, and callers may change them at any time. The tint color comes from SkinManager2 for
 * the button's color type, and BASIC_WIDGET is used when no type is set.
 */
package com.zaltatro.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.zaltatro.common.skinpro.color.SkinManager2;
import com.zaltatro.common.skinpro.entity.YSSkinColorType;
import com.zaltatro.common.skinpro.widget.SkinSupportable;

public class KGBETransImageButton extends ImageButton implements SkinSupportable {
    public boolean fadeOnPress = true;
    public boolean tintWithSkin = true;
    private YSSkinColorType skinColorType;

    public KGBETransImageButton(Context context) {
        super(context);
    }

    public KGBETransImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KGBETransImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if(fadeOnPress) {
            // This runs after every drawable state change, so the alpha follows the state: it is
            // 1.0 only when none of pressed, focused or selected holds, and 0.3 otherwise.
            setAlpha(!isPressed() && !isFocused() && !isSelected() ? 1.0f : 0.3f);
        }
    }

    @Override
    public void applySkin() {
        if(tintWithSkin) {
            SkinManager2 skinManager2 = SkinManager2.getInstance();
            YSSkinColorType skinColorType = this.skinColorType != null ? this.skinColorType : YSSkinColorType.BASIC_WIDGET;
            setColorFilter(skinManager2.getColor(skinColorType));
        } else {
            // With tinting off, a plain color filter paints the image solid white instead of
            // keeping its own colors.
            setColorFilter(Color.WHITE);
        }

    }
}
