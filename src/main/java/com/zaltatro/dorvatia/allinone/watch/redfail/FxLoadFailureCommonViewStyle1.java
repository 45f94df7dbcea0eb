package com.zaltatro.dorvatia.allinone.watch.redfail;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Failure view of the style 1 error views (list pages and web dialogs).
 */
public class FxLoadFailureCommonViewStyle1 extends FxLoadFailureCommonViewBase {

    public FxLoadFailureCommonViewStyle1(Context context) {
        this(context, null);
    }

    public FxLoadFailureCommonViewStyle1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
