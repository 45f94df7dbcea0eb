package com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The layer over the room where the talent show's opening animation plays; the panel stops it
 * when the show's stage changes and releases it when the show ends.
 */
public class TlsStartAnimContainer extends FrameLayout {

    public TlsStartAnimContainer(Context context) {
        super(context);
    }

    public TlsStartAnimContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Stops what plays and hides the layer. */
    public void stop() {
        animate().cancel();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).clearAnimation();
        }
        setVisibility(View.GONE);
    }

    /** Stops the layer and restores it to its resting state for the next show. */
    public void release() {
        stop();
        setAlpha(1.0f);
        setScaleX(1.0f);
        setScaleY(1.0f);
    }
}
