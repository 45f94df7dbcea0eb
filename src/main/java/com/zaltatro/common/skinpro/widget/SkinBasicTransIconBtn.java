/*
 * An image view tinted either with a fixed color from XML or with a skin color chosen by an XML
 * id, with optional dimming while pressed, selected or focused. The XML constructor reads the
 * attributes once. refreshSkin then applies the custom color if one was given, or else the current
 * skin color for skinColorType. Setting skinDisabled in XML turns off every tint this class would
 * apply.
 */
package com.zaltatro.common.skinpro.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.skinpro.color.SkinManager2;
import com.zaltatro.common.skinpro.entity.YSSkinColorType;

public class SkinBasicTransIconBtn extends KGImageView implements SkinSupportable {

    /**
     * Kept when no attributes are read, and also the fallback for unknown ids.
     */
    private YSSkinColorType skinColorType = YSSkinColorType.BASIC_WIDGET;
    private boolean useAlphaOnState = false;
    /**
     * Read only when hasCustomColor is true.
     */
    private int customColor = -1;

    private boolean hasCustomColor = false;
    private boolean skinDisabled = false;

    public SkinBasicTransIconBtn(Context context) {
        super(context);
        // No attributes are available here, so this applies the default BASIC_WIDGET tint.
        this.refreshSkin();
    }

    public SkinBasicTransIconBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array;
        // With null attrs nothing is read, and no tint is applied until refreshSkin is called.
        if (attrs != null) {
            array = this.getContext().obtainStyledAttributes(attrs, KuqunResources.styleable.SkinBasicTransIconBtn, 0, 0);
            this.useAlphaOnState = array.getBoolean(KuqunResources.styleable.SkinBasicTransIconBtn_alphaOnState, false);
            this.skinDisabled = array.getBoolean(KuqunResources.styleable.SkinBasicTransIconBtn_skinDisabled, false);
            if (!this.skinDisabled) {
                // hasValue tells an explicit color apart from the -1 fallback, so even an XML
                // color equal to -1 counts as custom.
                if (array.hasValue(KuqunResources.styleable.SkinBasicTransIconBtn_customColor)) {
                    this.hasCustomColor = true;
                    this.customColor = array.getColor(KuqunResources.styleable.SkinBasicTransIconBtn_customColor, -1);
                    this.refreshSkin();
                } else {
                    this.hasCustomColor = false;
                    // This only sets the type; its tint is applied when refreshSkin is next
                    // called. A missing colorType reads as 5, which maps to BASIC_WIDGET.
                    this.setSkinColorTypeById(array.getInt(KuqunResources.styleable.SkinBasicTransIconBtn_colorType, 5));
                }
            }

            // Recycled in both branches, after every value has been read.
            array.recycle();
        }

    }

    /**
     * Ids 1 to 6 map to fixed types; any other id, such as 0 or 7, falls back to BASIC_WIDGET.
     */
    private void setSkinColorTypeById(int colorType) {
        switch(colorType) {
            case 1:
                this.skinColorType = YSSkinColorType.COMMON_WIDGET;
                break;
            case 2:
                this.skinColorType = YSSkinColorType.HEADLINE_TEXT;
                break;
            case 3:
                this.skinColorType = YSSkinColorType.PRIMARY_TEXT;
                break;
            case 4:
                this.skinColorType = YSSkinColorType.SECONDARY_TEXT;
                break;
            case 5:
                this.skinColorType = YSSkinColorType.BASIC_WIDGET;
                break;
            case 6:
                this.skinColorType = YSSkinColorType.COMMENT_NAME;
                break;
            default:
                this.skinColorType = YSSkinColorType.BASIC_WIDGET;
        }

    }

    private void applySkinColor() {
        if (!this.skinDisabled) {
            if (this.hasCustomColor) {
                this.setColorFilter(this.customColor);
            } else {
                this.setColorFilter(SkinManager2.getInstance().getColor(this.skinColorType));
            }
        }

    }

    @Override
    public void refreshSkin() {
        this.applySkinColor();
    }

    private void updateAlphaState() {
        // Drops to 30 percent opacity in any of the three states and restores full opacity
        // otherwise.
        this.setAlpha(this.isPressed() || this.isSelected() || this.isFocused() ? 0.3F : 1.0F);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Dimming is turned on from XML; without it, state changes leave alpha alone.
        if (this.useAlphaOnState) {
            this.updateAlphaState();
        }

    }
}
