package com.zaltatro.common.widget.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The app's text input; a plain EditText that layouts name by this class.
 */
public class KugouEditText extends EditText {

    public KugouEditText(Context context) {
        super(context);
    }

    public KugouEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KugouEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
