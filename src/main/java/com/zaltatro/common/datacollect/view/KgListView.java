package com.zaltatro.common.datacollect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The app's list view; pages name it so the list's views can be collected by their position.
 */
public class KgListView extends ListView {

    public KgListView(Context context) {
        super(context);
    }

    public KgListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KgListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
