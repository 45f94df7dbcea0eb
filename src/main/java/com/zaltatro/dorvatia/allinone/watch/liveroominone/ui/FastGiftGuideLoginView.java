package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The login guide at the fast gift button: a container whose children the layout declares. It is
 * shown and hidden as one guide.
 */
public class FastGiftGuideLoginView extends FrameLayout {

    public FastGiftGuideLoginView(Context context) {
        super(context);
    }

    public FastGiftGuideLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FastGiftGuideLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows or hides the guide; a hidden guide also takes no taps. */
    public void setGuideVisibility(int visibility) {
        setVisibility(visibility);
        setClickable(visibility == VISIBLE);
    }
}
