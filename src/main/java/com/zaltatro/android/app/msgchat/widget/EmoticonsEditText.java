package com.zaltatro.android.app.msgchat.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The chat input that takes emoticons: it tells the size of its text so that inserted emoticon
 * spans match it.
 */
public class EmoticonsEditText extends EditText {

    public EmoticonsEditText(Context context) {
        super(context);
    }

    public EmoticonsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmoticonsEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The font metrics of the input's text, for sizing emoticon spans. */
    public Paint.FontMetricsInt getEmoticonFontMetrics() {
        return getPaint().getFontMetricsInt();
    }
}
