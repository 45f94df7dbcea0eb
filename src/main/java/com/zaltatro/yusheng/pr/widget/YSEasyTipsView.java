package com.zaltatro.yusheng.pr.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.dorvatia.allinone.common.widget.common.EasyTipsView;

/**
 * The tip bubble of the relation pages, as the yusheng layouts name it.
 */
public class YSEasyTipsView extends EasyTipsView {

    public YSEasyTipsView(Context context) {
        super(context);
    }

    public YSEasyTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
