package com.zaltatro.dorvatia.allinone.base.fawatchdog.base;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Wraps a screen's root view and tells its listener once, after the first frame has been drawn,
 * that the app is ready to use.
 */
public class DrawingListenerLayout extends FrameLayout {

    public interface DrawingListener {
        void onAppReady();
    }

    private DrawingListener drawingListener;
    private boolean firstDrawn;

    public DrawingListenerLayout(Context context) {
        super(context);
    }

    /**
     * Returns null for a null view or one that already has a parent, which can't be re-parented.
     */
    public static DrawingListenerLayout wrap(View view) {
        if (view == null || view.getParent() != null) {
            return null;
        }
        DrawingListenerLayout layout = new DrawingListenerLayout(view.getContext());
        layout.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return layout;
    }

    public void setDrawingListener(DrawingListener listener) {
        this.drawingListener = listener;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!firstDrawn) {
            firstDrawn = true;
            // Posted so the listener runs after this frame is done, not inside the draw pass.
            post(new Runnable() {
                @Override
                public void run() {
                    if (drawingListener != null) {
                        drawingListener.onAppReady();
                    }
                }
            });
        }
    }
}
