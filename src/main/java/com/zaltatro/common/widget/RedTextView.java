/*
 * Badge text view that every constructor styles as small, single-line, centered white text. Sizing
 * and visibility of the badge are handed to a RedTextHelper, which is created on first use.
 */
package com.zaltatro.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class RedTextView extends TextView {

    private RedTextHelper helper;

    public RedTextView(Context context) {
	super(context);
	initStyle();
    }

    public RedTextView(Context context, AttributeSet attrs) {
	super(context, attrs);
	initStyle();
    }

    public RedTextView(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
	initStyle();
    }

    private void initStyle() {
	setIncludeFontPadding(false);
	// setTextSize(float) takes scaled pixels, so the badge text follows the user's font scale.
	setTextSize(8);
	setTextColor(0xffffffff);
	setMaxLines(1);
	setGravity(Gravity.CENTER);
    }

    public int measureBadge(boolean redDot, String text) {
	// The helper is built lazily, so a view that never shows a badge allocates none.
	if (helper == null)
	    helper = new RedTextHelper();
	return helper.measureBadge(this, redDot, text);
    }

    /**
     * Shows a red dot, or a label with text when text is not empty; hides the view when neither.
     */
    public void setRedDot(boolean redDot, String text) {
	measureBadge(redDot, text);
    }

}
