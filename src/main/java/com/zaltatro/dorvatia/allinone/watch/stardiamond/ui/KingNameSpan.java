package com.zaltatro.dorvatia.allinone.watch.stardiamond.ui;

import android.content.Context;
import android.graphics.Color;

import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.RoundBackgroundSpan;

/**
 * Draws a star diamond king title (the text the span covers) as a small golden tag after the
 * level text of the star diamond popup; kingName is that same text.
 */
public class KingNameSpan extends RoundBackgroundSpan {
    public KingNameSpan(Context context, String kingName) {
        super(DisplayUtils.dip2px(context, 8f), DisplayUtils.dip2px(context, 6f), Color.WHITE,
                Color.parseColor("#FFD4A64A"), DisplayUtils.dip2px(context, 1f), DisplayUtils.dip2px(context, 11f));
    }
}
