/*
 * Paints a white stroked frame along the edges of a host view, only while the host has
 * accessibility focus; draw paints onto the canvas it is given.
 */
package com.zaltatro.common.accessibility.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Draws a frame over its host view while an accessibility service has focused it.
 */
public class AccessibilityOverlayDrawer {

    private final View host;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AccessibilityOverlayDrawer(View host) {
        this.host = host;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2 * host.getResources().getDisplayMetrics().density);
    }

    public void draw(Canvas canvas) {
        if (!host.isAccessibilityFocused()) {
            return;
        }
        // The stroke is centred on the rectangle, so insetting by half its width keeps it inside
        // the view: at density 3 the width is 6px, and a 100x50 view gets the rect 3,3,97,47.
        float inset = paint.getStrokeWidth() / 2;
        canvas.drawRect(inset, inset, host.getWidth() - inset, host.getHeight() - inset, paint);
    }
}
