/*
 * Base for button looks: a subclass supplies the normal text color and background, and this class
 * derives the pressed and disabled variants, packs them into state lists and applies them to a
 * view. Pressed states use 60% alpha and disabled states 40%, except shapeType 1, whose disabled
 * background and text become a faint primary-text outline. Text size and height follow sizeLevel,
 * and width follows widthLevel in eighths of the screen. The setters must run before the apply
 * methods or computeSize, which read the fields at call time. Resources come from targetView, or
 * from the application context when it is unset.
 */
package com.zaltatro.common.widget.button;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.drawable.state.SkinStateDrawableCompat;
import com.zaltatro.common.drawable.state.StateDrawable;
import com.zaltatro.common.skinpro.color.SkinManager2;
import com.zaltatro.common.skinpro.entity.YSSkinColorType;
import com.zaltatro.common.skinpro.util.ColorUtils2;
import com.zaltatro.common.utils.SystemUtils;

public abstract class ButtonStyle {
    // sizeLevel: 0..3，数值越大尺寸越小
    protected int sizeLevel = 4;
    /**
     * Only the value 1 changes behavior here: it switches the disabled background and the disabled
     * text color to the outline variants.
     */
    protected int shapeType = 0;
    protected boolean skinEnabled = true;
    /**
     * Values 0 to 8 replace the measured width with level/8 of the screen width. The default of -1
     * keeps the measured width.
     */
    protected int widthLevel = -1;
    /**
     * Supplies Resources and the layout-editor check. When it is null, the application context's
     * resources are used and edit mode is never reported.
     */
    protected View targetView;

    public void setWidthLevel(int level) {
        this.widthLevel = level;
    }

    public boolean isSkinEnabled() {
        return skinEnabled;
    }

    public void setTargetView(View v) {
        targetView = v;
    }

    public void setSkinEnabled(boolean skinEnabled) {
        this.skinEnabled = skinEnabled;
    }

    public void setSizeLevel(int sizeLevel) {
        this.sizeLevel = sizeLevel;
    }

    public void setShapeType(int shapeType) {
        this.shapeType = shapeType;
    }

    protected int getSkinColor(YSSkinColorType type) {
        // Live skin colors are used only at runtime with skinning on. In the layout editor, or
        // with skinning off, each type maps to a fixed resource color, and any type not listed,
        // such as SECONDARY_TEXT, yields 0.
        if (!isEditMode() && skinEnabled) {
            return SkinManager2.getInstance().getColor(type);
        }
        switch (type) {
            case COMMON_WIDGET:
                return getResources().getColor(R.color.skin_common_widget);
            case PRIMARY_TEXT:
                return getResources().getColor(R.color.skin_primary_text);
            case HEADLINE_TEXT:
                return getResources().getColor(R.color.skin_headline_text);
            case BASIC_WIDGET:
                return getResources().getColor(R.color.skin_basic_widget);
            case MSG_BOX:
                return getResources().getColor(R.color.skin_msg_box);
            case GRADIENT_COLOR:
                return getResources().getColor(R.color.skin_gradient_color);
            default:
                return 0;
        }
    }

    public void applyTextSize(TextView textView) {
        // In the layout editor, fixed pixel sizes are used instead of the dimension resources. In
        // both branches, a sizeLevel outside 0..3 matches no case and the text size is left as it
        // was.
        if (isEditMode()) {
            switch (sizeLevel) {
                case 0:
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
                    break;
                case 1:
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28);
                    break;
                case 2:
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
                    break;
                case 3:
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 22);
                    break;
            }
        } else {
            switch (sizeLevel) {
                case 0:
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.button_text_size_big));
                    break;
                case 1:
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.button_text_size_medium));
                    break;
                case 2:
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.button_text_size_small));
                    break;
                case 3:
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.button_text_size_xsmall));
                    break;
            }
        }
    }

    public void applyBackground(View view) {
        // Each state needs its own instance, because setting alpha 153 (255 × 0.6) on the pressed
        // copy must not dim the normal one.
        Drawable background = createBackground();
        Drawable pressed = createBackground();
        Drawable disabled = createDisabledBackground();
        pressed.setAlpha((int) (255 * 0.6f));
        if (SystemUtils.getSdkVersion() < 21) {
            pressed = new DrawableWrapper(pressed);
            ((DrawableWrapper) pressed).setAlphaEnabled(false);
            disabled = new DrawableWrapper(disabled);
            ((DrawableWrapper) disabled).setAlphaEnabled(false);
        }
        StateListDrawable stateListDrawable = new StateListDrawable();
        // StateListDrawable picks the first matching entry. The disabled entry therefore comes
        // first, so a disabled, pressed button shows the disabled look, and the empty set comes
        // last as the catch-all.
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, disabled);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        stateListDrawable.addState(new int[]{}, background);
        view.setBackgroundDrawable(stateListDrawable);
    }

    public void applyTextColor(TextView textView) {
        int textColor = getTextColor();
        // Pressed text is the normal color with its alpha scaled by 0.6. The disabled color comes
        // from resolveTextColor, and the rows follow the same first-match order as the background.
        int pressedTextColor = ColorUtils2.scaleAlpha(textColor, 0.6f);
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{new int[]{-android.R.attr.state_enabled}, new int[]{android.R.attr.state_pressed}, new int[]{}},
                new int[]{resolveTextColor(), pressedTextColor, textColor});
        textView.setTextColor(colorStateList);
    }

    /**
     * Builds a disabled, pressed and default list from one color, scaling the alpha by 0.4 and 0.6
     * for the first two.
     */
    public static ColorStateList createTextColorList(int color) {
        return new ColorStateList(
                new int[][]{new int[]{-android.R.attr.state_enabled}, new int[]{android.R.attr.state_pressed}, new int[]{}},
                new int[]{ColorUtils2.scaleAlpha(color, 0.4f), ColorUtils2.scaleAlpha(color, 0.6f), color}
        );
    }

    public static Drawable tintDrawable(Drawable drawable, int color) {
        // Three mutated copies made from the constant state keep each state's filter and alpha off
        // the source drawable and off each other. The source must provide a constant state, or
        // this throws NullPointerException.
        Drawable drawableNormal = drawable.getConstantState().newDrawable().mutate();
        ColorFilter colorFilter = SkinManager2.createColorFilter(color);
        drawableNormal.setColorFilter(colorFilter);
        Drawable drawablePressed = drawable.getConstantState().newDrawable().mutate();
        drawablePressed.setColorFilter(colorFilter);
        Drawable drawableDisabled = drawable.getConstantState().newDrawable().mutate();
        drawableDisabled.setColorFilter(colorFilter);
        if (SystemUtils.getSdkVersion() < 21) {
            drawablePressed = new DrawableWrapper(drawablePressed);
            ((DrawableWrapper) drawablePressed).setAlphaEnabled(false);
            drawableDisabled = new DrawableWrapper(drawableDisabled);
            ((DrawableWrapper) drawableDisabled).setAlphaEnabled(false);
        }
        drawablePressed.setAlpha((int) (255 * 0.6f));
        // Pressed gets 153 (255 × 0.6) and disabled gets 102 (255 × 0.4). The normal copy keeps
        // its own alpha.
        drawableDisabled.setAlpha((int) (255 * 0.4f));
        StateDrawable stateDrawable = new StateDrawable();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            stateDrawable = new StateDrawable();
            stateDrawable.addState(new int[]{-android.R.attr.state_enabled}, drawableDisabled);
            stateDrawable.addState(new int[]{android.R.attr.state_pressed}, drawablePressed);
            stateDrawable.addState(new int[]{}, drawableNormal);
        } else {
            // Below API 23, the compat drawable is given the color filter alongside each state
            // drawable.
            SkinStateDrawableCompat mStateDrawableCompat = new SkinStateDrawableCompat();
            mStateDrawableCompat.addStateWithColorFilter(new int[]{-android.R.attr.state_enabled}, drawableDisabled, colorFilter);
            mStateDrawableCompat.addStateWithColorFilter(new int[]{android.R.attr.state_pressed}, drawablePressed, colorFilter);
            mStateDrawableCompat.addStateWithColorFilter(new int[]{}, drawableNormal, colorFilter);
            stateDrawable = mStateDrawableCompat;
        }
        // Bounds are set from the source's intrinsic size because TextView.setCompoundDrawables
        // draws each drawable at the bounds it already has.
        stateDrawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        return stateDrawable;
    }


    /**
     * Returns the normal-state text color. applyTextColor also scales it for the pressed state
     * and, unless shapeType is 1, for the disabled state.
     */
    public abstract int getTextColor();


    /**
     * Must return a new drawable on each call, because applyBackground and
     * createDisabledBackground change the alpha of what they receive.
     */
    public abstract Drawable createBackground();

    private Drawable createDisabledBackground() {
        // For shapeType 1, the disabled look is a primary-text stroke at 30% alpha with no fill
        // set. Any other shape reuses a fresh background at alpha 102.
        if (shapeType != 1) {
            Drawable background = createBackground();
            background.setAlpha((int) (255 * 0.4f));
            return background;
        } else {
            GradientDrawable background = new GradientDrawable();
            background.setStroke(getResources().getDimensionPixelSize(R.dimen.button_stroke_width)
                    , ColorUtils2.withAlphaFraction(getSkinColor(YSSkinColorType.PRIMARY_TEXT), 0.3f));
            background.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.button_corner_radius));
            return background;
        }
    }

    private int resolveTextColor() {
        if (shapeType != 1) {
            return ColorUtils2.withAlphaFraction(getTextColor(), 0.4f);
        } else {
            return ColorUtils2.withAlphaFraction(getSkinColor(YSSkinColorType.BASIC_WIDGET), 0.3f);
        }
    }

    protected Resources getResources() {
        return targetView == null ? AppContext.getContext().getResources() : targetView.getResources();
    }

    private boolean isEditMode() {
        return targetView != null && targetView.isInEditMode();
    }

    /**
     * Returns the width and height in pixels, with the height chosen only by sizeLevel. For a
     * sizeLevel outside 0..3 it returns null, so the caller keeps its own measurement.
     */
    public int[] computeSize(int workWidth, int workHeight) {
        int privateWidth = workWidth, privateHeight;
        if (widthLevel >= 0 && widthLevel <= 8) {
            privateWidth = resolveWidth(widthLevel);
        }
        if (isEditMode()) {
            // Edit-mode heights are fixed pixels, and a smaller sizeLevel gives a taller button: 0
            // gives 72 and 3 gives 44.
            switch (sizeLevel) {
                case 3:
                    privateHeight = 44;
                    break;
                case 2:
                    privateHeight = 52;
                    break;
                case 1:
                    privateHeight = 68;
                    break;
                case 0:
                    privateHeight = 72;
                    break;
                default:
                    return null;
            }
            return new int[]{privateWidth, privateHeight};
        } else {
            switch (sizeLevel) {
                case 3:
                    privateHeight = getResources().getDimensionPixelSize(R.dimen.button_height_xsmall);
                    break;
                case 2:
                    privateHeight = getResources().getDimensionPixelSize(R.dimen.button_height_small);
                    break;
                case 1:
                    privateHeight = getResources().getDimensionPixelSize(R.dimen.button_height_medium);
                    break;
                case 0:
                    privateHeight = getResources().getDimensionPixelSize(R.dimen.button_height_big);
                    break;
                default:
                    return null;
            }

            return new int[]{privateWidth, privateHeight};

        }
    }

    // 宽度按屏幕宽度的 level/8 计算
    private int resolveWidth(int level) {
        // Multiplying before dividing keeps precision. In edit mode the full width is 720, so
        // level 3 gives 720 × 3 / 8 = 270 and level 8 gives 720.
        if (level < 0) {
            return 0;
        }
        int fullWidth = isEditMode() ? 720 : SystemUtils.getScreenWidth(AppContext.getContext());
        if (level > 8) {
            return fullWidth;
        }
        return fullWidth * level / 8;
    }
}
