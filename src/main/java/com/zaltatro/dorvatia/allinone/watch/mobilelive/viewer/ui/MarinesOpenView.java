package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

// The room's title bar (BaseTitleBarDelegate) declares this; nothing calls it yet.
public class MarinesOpenView extends View {

    public MarinesOpenView(Context context) {
        super(context);
    }

    public MarinesOpenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarinesOpenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
