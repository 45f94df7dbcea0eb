package com.zaltatro.dorvatia.allinone.common.widget.common.roundedimageview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The rounded RelativeLayout under the name the layouts of the image widgets use; it is
 * com.zaltatro.dorvatia.allinone.common.widget.common.RoundRelativeLayout.
 */
public class RoundRelativeLayout extends com.zaltatro.dorvatia.allinone.common.widget.common.RoundRelativeLayout {

    public RoundRelativeLayout(Context context) {
        super(context);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
