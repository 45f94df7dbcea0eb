/*
 * Measures text with an off-screen TextView inflated from a given layout, so results follow that
 * layout's text styling and padding. One instance keeps one TextView and overwrites its text and
 * line limit on each call.
 */
package com.zaltatro.allinone.watch.dynamic.helper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TextMeasurer {
    private TextView textView;

    public TextMeasurer(ViewGroup viewGroup, int layoutId, int textViewId) {
        // The parent supplies layout params only and the view is not attached; textView is null if
        // the id is not found, and then both methods return false or 0.
        textView = (TextView) LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, viewGroup, false).findViewById(textViewId);
    }

    /**
     * Measures twice at the same exact width, once capped at maxLine lines and once uncapped. For
     * example maxLine 2 and text that wraps to 4 lines gives a capped height below the full
     * height, so true.
     */
    public boolean isMultiLine(int maxWidth, CharSequence text, int maxLine) {
        if (textView != null) {
            textView.setText(text);
            textView.setMaxLines(maxLine);
            //被限制指定行数的高度
            textView.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int maxHeight = textView.getMeasuredHeight();
            textView.setMaxLines(Integer.MAX_VALUE);
            textView.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int totalHeight = textView.getMeasuredHeight();
            return maxHeight < totalHeight;
        }
        return false;
    }

    public float measureTextWidth(CharSequence text) {
        if (textView != null) {
            textView.setText(text);
            // Both dimensions unspecified, so the text is measured with no width limit; the
            // measured width includes the view's padding.
            textView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            return textView.getMeasuredWidth();
        }
        return 0;
    }

}
