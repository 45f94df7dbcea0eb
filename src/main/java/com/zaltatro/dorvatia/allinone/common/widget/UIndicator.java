package com.zaltatro.dorvatia.allinone.common.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The page dots of the gift panels: a CircleIndicator that is told the page count and the current
 * page.
 */
public class UIndicator extends CircleIndicator {

    public UIndicator(Context context) {
        super(context);
    }

    public UIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param count    number of pages
     * @param position index of the current page
     */
    public void setPageInfo(int count, int position) {
        update(count, position);
    }
}
