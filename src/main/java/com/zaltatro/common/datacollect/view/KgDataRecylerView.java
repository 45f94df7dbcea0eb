package com.zaltatro.common.datacollect.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The app's recycler view; pages name it so the list's views can be collected by their position.
 */
public class KgDataRecylerView extends RecyclerView {

    public KgDataRecylerView(Context context) {
        super(context);
    }

    public KgDataRecylerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KgDataRecylerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
