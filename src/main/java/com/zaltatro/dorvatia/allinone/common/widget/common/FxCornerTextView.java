/*
 * Builds rounded, optionally stroked backgrounds and text colors for a TextView from XML
 * attributes, with pressed-state variants when both a normal and a pressed color are given.
 * initAttributes reads the attributes once and fills the normalBackground and pressedBackground
 * fields. The apply methods later replace normalBackground with a fresh drawable that reuses the
 * stored corner radius. A color value of 1 is the sentinel for an attribute that was not set, and
 * the four if blocks use it to choose between a state list, a single drawable, or nothing.
 * setStrokeColor and setCornerRadius change whichever drawables those fields currently hold.
 */
package com.zaltatro.dorvatia.allinone.common.widget.common;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.res.AppResources.WebViewStyleable;

public class FxCornerTextView extends TextView {
    /**
     * Radius in pixels applied to all four corners; each corner takes an x and a y value, which is
     * why the arrays below have eight entries.
     */
    private float cornerRadius; //圆角半径
    private float strokeWidth; //描边大小
    private int strokeColor; //描边颜色
    /**
     * Kept as a field because setCornerRadius checks it against the sentinel 1 to decide whether
     * the pressed drawable is in use.
     */
    private int pressedColor; //按下背景颜色

    public FxCornerTextView(Context context) {
        super(context);
    }

    /**
     * Replaced by every apply method; setStrokeColor and setCornerRadius act on whatever instance
     * is current.
     */
    private GradientDrawable normalBackground;
    private GradientDrawable pressedBackground;

    public FxCornerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public FxCornerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public FxCornerTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Without attrs nothing is read, so no background or text color is set and both drawable
        // fields stay null.
        TypedArray typedArray = attrs == null ? null : context.obtainStyledAttributes(attrs, WebViewStyleable.FxCornerTextView);
        if (typedArray != null) {
            // The default 1 marks a missing attribute for the checks below, whereas stroke width,
            // stroke color and radius default to 0, meaning no stroke and square corners.
            int initBgColor = typedArray.getColor(WebViewStyleable.FxCornerTextView_bgColor, 1);
            pressedColor = typedArray.getColor(WebViewStyleable.FxCornerTextView_pressedBgColor, 1);
            int normalTextColor = typedArray.getColor(WebViewStyleable.FxCornerTextView_normalTextColor, 1);
            int pressTextColor = typedArray.getColor(WebViewStyleable.FxCornerTextView_pressedTextColor, 1);
            strokeWidth = typedArray.getDimension(WebViewStyleable.FxCornerTextView_strokeWidth, 0);
            strokeColor = typedArray.getColor(WebViewStyleable.FxCornerTextView_strokeColor, 0);
            cornerRadius = typedArray.getDimension(WebViewStyleable.FxCornerTextView_cornerRadius, 0);
            normalBackground = new GradientDrawable();
            pressedBackground = new GradientDrawable();

            //如果设置了背景颜色
            if (initBgColor != 1 && pressedColor != 1) {
                // Entered only when both background colors were set; the block further down
                // handles the case with no pressed color, so at most one of the two runs.
                StateListDrawable stateListDrawable = new StateListDrawable();
                normalBackground.setColor(initBgColor);
                normalBackground.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius});
                pressedBackground.setColor(pressedColor);
                pressedBackground.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius});
                // Only the normal state gets the stroke, while the pressed drawable is filled and
                // rounded but has no outline; the float width is truncated, so 1.5px becomes 1.
                normalBackground.setStroke((int) strokeWidth, strokeColor);
                // The pressed entry must be added first. A StateListDrawable uses the first entry
                // that matches, and the empty state set matches every state, so adding it first
                // would hide the pressed drawable.
                stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedBackground);
                stateListDrawable.addState(new int[]{}, normalBackground);
                setBackgroundDrawable(stateListDrawable);
            }

            //如果设置了文字颜色
            if (normalTextColor != 1 && pressTextColor != 1) {
                // Same ordering rule as the background: the catch-all empty state set comes last,
                // so pressed text uses pressTextColor.
                ColorStateList colorStateList = new ColorStateList(
                        new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{}},
                        new int[]{pressTextColor, normalTextColor}
                );
                setTextColor(colorStateList);
            }

            //如果没有设置按下背景颜色，即不需要有按压状态的背景
            if (initBgColor != 1 && pressedColor == 1) {
                normalBackground.setColor(initBgColor);
                normalBackground.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius});
                normalBackground.setStroke((int) strokeWidth, strokeColor);
                setBackgroundDrawable(normalBackground);
            }

            //如果没有设置按下文字颜色，即不需要有按压状态的文字颜色
            if (normalTextColor != 1 && pressTextColor == 1) {
                setTextColor(normalTextColor);
            }
            typedArray.recycle();
        }
    }

    /**
     * 设置普通背景色和文本颜色
     */
    public void applyStyle(int normalBgColor, int textColor) {
        // textColor here is a color resource id resolved through getResources, unlike
        // applyBackgroundWithTextColor, which takes a color value. Any pressed-state list is
        // dropped because the background becomes a single drawable.
        normalBackground = new GradientDrawable();
        normalBackground.setColor(normalBgColor);
        normalBackground.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius});
        normalBackground.setStroke((int) strokeWidth, strokeColor);
        setBackgroundDrawable(normalBackground);

        setTextColor(getResources().getColor(textColor));
    }

    /**
     * 设置背景颜色，使用当前的描边大小和颜色
     */
    public void applyColor(int bgColor) {
        applyBackground(bgColor, (int) strokeWidth, strokeColor);
    }

    /**
     * 设置背景，可自定义描边大小
     */
    public void applyBackground(int bgColor, int strokeWidth, int strokeColor) {
        // The stroke arguments apply to this drawable only and do not change the fields, so a
        // later applyColor goes back to the XML stroke.
        normalBackground = new GradientDrawable();
        normalBackground.setColor(bgColor);
        normalBackground.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius});
        normalBackground.setStroke(strokeWidth, strokeColor);
        setBackgroundDrawable(normalBackground);
    }

    /**
     * 设置普通背景、文本颜色
     */
    public void applyBackgroundWithTextColor(int normalBgColor, int strokeColor, int textColor) {
        // Stroke width comes from the field, while the stroke color and text color are the given
        // values; the strokeColor field is not updated.
        normalBackground = new GradientDrawable();
        normalBackground.setColor(normalBgColor);
        normalBackground.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius});
        normalBackground.setStroke((int) strokeWidth, strokeColor);
        setBackgroundDrawable(normalBackground);

        setTextColor(textColor);
    }

    /**
     * Works on the current normalBackground, so initAttributes must have run with attributes, or
     * an apply method must have been called first; otherwise the field is null.
     */
    public void setStrokeColor(int color){
        normalBackground.setStroke((int) strokeWidth, color);
        setBackgroundDrawable(normalBackground);
    }

    /**
     * 重置圆角半径
     */
    public void setCornerRadius(float radius){
        // The stored radius is picked up by drawables the apply methods create later, while
        // existing drawables are updated in place, the pressed one only when a pressed color was
        // set.
        cornerRadius = radius;
        if(normalBackground != null){
            normalBackground.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        }
        if(pressedBackground != null && pressedColor != 1){
            pressedBackground.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        }
    }

}
