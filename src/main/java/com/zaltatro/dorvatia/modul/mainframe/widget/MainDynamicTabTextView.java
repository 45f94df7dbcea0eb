package com.zaltatro.dorvatia.modul.mainframe.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zaltatro.dorvatia.dynamicstyle.DynamicStyleManager;
import com.zaltatro.dorvatia.dynamicstyle.DynamicZipEntity;

/**
 * 主框架Tab用的动态换肤文字view. Its text colour follows the selected state: the selected colour
 * when selected, otherwise the normal colour (or the dark colour on a light tab bar). While the
 * tab icon shows a skin (dynamic enabled) and the style package has colours for the key and group,
 * those colours are used instead.
 */
public class MainDynamicTabTextView extends TextView {

    private int selectedColorRes;
    private int normalColorRes;
    private int darkColorRes;
    private String colorKey;
    private String colorGroup;
    private boolean dynamicEnabled;

    public MainDynamicTabTextView(Context context) {
        super(context);
    }

    public MainDynamicTabTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainDynamicTabTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MainDynamicTabTextView setSelectedColor(int colorRes) {
        this.selectedColorRes = colorRes;
        return this;
    }

    public MainDynamicTabTextView setNormalColor(int colorRes) {
        this.normalColorRes = colorRes;
        return this;
    }

    public MainDynamicTabTextView setDarkColor(int colorRes) {
        this.darkColorRes = colorRes;
        return this;
    }

    public MainDynamicTabTextView setColorKey(String key) {
        this.colorKey = key;
        return this;
    }

    public MainDynamicTabTextView setColorGroup(String group) {
        this.colorGroup = group;
        return this;
    }

    public MainDynamicTabTextView setDynamicEnabled(boolean enabled) {
        this.dynamicEnabled = enabled;
        return this;
    }

    public MainDynamicTabTextView setTextResId(int resId) {
        setText(resId);
        return this;
    }

    /** Applies the normal style; dynamicApplied says whether the tab icon shows a skin. */
    public void updateStyle(boolean dynamicApplied) {
        applyNormalStyle(dynamicApplied);
    }

    /** Style of a light tab bar: selected colour when selected, the dark colour otherwise. */
    public void applySelectedStyle() {
        applyColors(resolve(selectedColorRes), resolve(darkColorRes));
    }

    /** Style of the normal tab bar, with the package's colours while a skin is applied. */
    public void applyNormalStyle(boolean dynamicApplied) {
        dynamicEnabled = dynamicApplied;
        if (dynamicApplied && !TextUtils.isEmpty(colorKey)) {
            DynamicZipEntity.DynamicColorEntity entity =
                    DynamicStyleManager.getInstance(getContext()).getColorEntity(colorKey, colorGroup);
            Integer checked = entity == null ? null : parseColor(entity.checkedColor);
            Integer unchecked = entity == null ? null : parseColor(entity.uncheckedColor);
            if (checked != null && unchecked != null) {
                applyColors(checked, unchecked);
                return;
            }
        }
        applyColors(resolve(selectedColorRes), resolve(normalColorRes));
    }

    private int resolve(int colorRes) {
        return colorRes == 0 ? getCurrentTextColor() : getResources().getColor(colorRes);
    }

    private static Integer parseColor(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private void applyColors(int selected, int normal) {
        setTextColor(new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
                new int[]{selected, normal}));
    }
}
