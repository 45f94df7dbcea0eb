package com.zaltatro.dorvatia.allinone.common.widget.overlay;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * A view that OverlayManager lays over the activity in front: its content is inflated from a
 * layout when it is built, so callers find their views in it right away.
 */
public class OverlayView extends FrameLayout {

    public OverlayView(Context context, int layoutId) {
        super(context);
        LayoutInflater.from(context).inflate(layoutId, this, true);
    }
}
