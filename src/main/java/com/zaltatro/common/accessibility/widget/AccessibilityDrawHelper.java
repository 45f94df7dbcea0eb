package com.zaltatro.common.accessibility.widget;

import android.graphics.Canvas;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

/**
 * Keeps an image view's accessibility state in step with its image: a new image is announced,
 * and the focus frame is drawn over the view.
 */
public class AccessibilityDrawHelper {

    private final View host;
    private final AccessibilityOverlayDrawer overlayDrawer;

    public AccessibilityDrawHelper(View host) {
        this.host = host;
        this.overlayDrawer = new AccessibilityOverlayDrawer(host);
    }

    public void onImageChanged() {
        if (host.isShown()) {
            host.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
        }
    }

    public void onDraw(Canvas canvas) {
        overlayDrawer.draw(canvas);
    }
}
