package com.zaltatro.dorvatia.allinone.watch.msgcenter.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.dorvatia.allinone.common.view.DrawableTextView;

/**
 * The text view of the message center's layouts whose icons are given with their own size (see
 * DrawableTextView); layouts name it by class.
 */
public class IMDrawableTextView extends DrawableTextView {

    public IMDrawableTextView(Context context) {
        super(context);
    }

    public IMDrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IMDrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
