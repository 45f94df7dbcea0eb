package com.zaltatro.dorvatia.allinone.base.famp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.dorvatia.allinone.common.danmaku.ui.widget.DanmakuView;

/**
 * The danmaku view of a mini program page: the chat handler adds the chat messages to it as
 * bubble danmaku.
 */
public class MPDanmakuView extends DanmakuView {

    public MPDanmakuView(Context context) {
        super(context);
    }

    public MPDanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MPDanmakuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
