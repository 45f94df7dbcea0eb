/*
 * Lets the relation pages use EasyTipsViewV2 from this package: each constructor passes its
 * arguments unchanged to the matching parent constructor and adds no behavior of its own.
 */
package com.zaltatro.yusheng.pr.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.dorvatia.allinone.common.widget.common.EasyTipsViewV2;

/**
 * The tip bubble with an anchored arrow of the relation pages.
 */
public class YSEasyTipsViewV2 extends EasyTipsViewV2 {

    public YSEasyTipsViewV2(Context context) {
        super(context);
    }

    public YSEasyTipsViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds the bubble in code instead of from XML, with the fill color, arrow position and
     * ratio, and all four paddings given directly.
     */
    public YSEasyTipsViewV2(Context context, int color, int arrowPosition, float arrowRatio,
                            int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        super(context, color, arrowPosition, arrowRatio, paddingLeft, paddingTop, paddingRight, paddingBottom);
    }
}
