package com.zaltatro.android.app.msgchat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Base layout of the emoticon panels (EmotionTopContainerLayout extends it); the panels only use
 * the RelativeLayout it is.
 */
public class VisibleListenerRelativeLayout extends RelativeLayout {

    public VisibleListenerRelativeLayout(Context context) {
        super(context);
    }

    public VisibleListenerRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VisibleListenerRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
