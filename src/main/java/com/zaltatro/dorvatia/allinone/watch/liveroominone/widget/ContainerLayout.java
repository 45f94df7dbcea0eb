package com.zaltatro.dorvatia.allinone.watch.liveroominone.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * A root layout that an activity puts between its window's decor view and the decor's own child,
 * so that the whole screen (and what setContentView adds later) lies inside it. Activities call
 * {@link #attachActivity(Activity)} before setContentView.
 */
public class ContainerLayout extends RelativeLayout {

    public ContainerLayout(Context context) {
        super(context);
    }

    public ContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Moves the decor view's child into this layout and puts this layout in its place. Does
     * nothing when this layout already has a parent or the activity has no window.
     */
    public void attachActivity(Activity activity) {
        if (activity == null || activity.getWindow() == null || getParent() != null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildCount() > 0 ? decor.getChildAt(0) : null;
        if (decorChild != null) {
            decor.removeView(decorChild);
            addView(decorChild, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
