/*
 * Builds its two children in code instead of inflating a layout: the title is read from the
 * android:text attribute of the row in XML, and set 15sp, left-aligned and vertically centred,
 * while a 6dp red oval sits hidden 16dp from the right edge. Callers show or hide the dot through
 * setRedPointVisibility and can pin the title to the top through setItemTopTextMarginTop.
 */
package com.zaltatro.dorvatia.modul.setting.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * One row of the privacy and about pages: its title (android:text of the row) on the left and a
 * red point on the right that marks an entry the user has not opened yet.
 */
public class SettingAboutItemLayout extends RelativeLayout {

    private TextView topText;
    private View redPoint;

    public SettingAboutItemLayout(Context context) {
        // Rows created in code get null attributes, so they start with no title until one is set.
        this(context, null);
    }

    public SettingAboutItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingAboutItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        CharSequence title = null;
        if (attrs != null) {
            // A one-entry attribute array, so index 0 is android:text; the TypedArray is recycled
            // at once and must not be read afterwards.
            TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            title = array.getText(0);
            array.recycle();
        }
        topText = new TextView(context);
        topText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        topText.setText(title);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        textParams.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(topText, textParams);

        // The size is in pixels after the dp conversion, e.g. 6dp at density 2.0 gives 12px.
        int size = dp(6);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        redPoint = new View(context);
        redPoint.setBackground(dot);
        // GONE, so the dot takes no room until setRedPointVisibility shows it.
        redPoint.setVisibility(View.GONE);
        LayoutParams pointParams = new LayoutParams(size, size);
        pointParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        pointParams.addRule(RelativeLayout.CENTER_VERTICAL);
        pointParams.rightMargin = dp(16);
        addView(redPoint, pointParams);
    }

    private int dp(float value) {
        // applyDimension multiplies by the screen density and the result is rounded, e.g. 16dp at
        // density 2.75 gives 44px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }

    public void setRedPointVisibility(int visibility) {
        // Takes View.VISIBLE, INVISIBLE or GONE; INVISIBLE hides the dot but keeps its space.
        redPoint.setVisibility(visibility);
    }

    /**
     * Moves the title down by marginTopDp (dp) from the top of the row instead of centring it.
     */
    public void setItemTopTextMarginTop(int marginTopDp) {
        LayoutParams params = (LayoutParams) topText.getLayoutParams();
        // A subject of 0 clears the centring rule, so the top alignment and top margin decide
        // where the title sits.
        params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.topMargin = dp(marginTopDp);
        // Setting the params again asks for a new layout, so the moved title is drawn at its new
        // place.
        topText.setLayoutParams(params);
    }
}
