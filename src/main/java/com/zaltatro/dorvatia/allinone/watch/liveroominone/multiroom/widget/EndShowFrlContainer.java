package com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The end-show entry of the talent show, shown to the anchor who is the star being shown.
 */
public class EndShowFrlContainer extends FrameLayout {

    public EndShowFrlContainer(Context context) {
        super(context);
    }

    public EndShowFrlContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /** Back to the state of a new show: hidden and not pressed. */
    public void reset() {
        setPressed(false);
        hide();
    }
}
