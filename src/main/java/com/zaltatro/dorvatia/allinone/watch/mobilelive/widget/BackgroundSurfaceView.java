package com.zaltatro.dorvatia.allinone.watch.mobilelive.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The plain background shown behind the room while the viewer slides to another room: a surface
 * filled with one colour (day or night). A colour set before the surface exists is drawn once it
 * is created.
 */
public class BackgroundSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private int color = Color.BLACK;
    private boolean surfaceReady;

    public BackgroundSurfaceView(Context context) {
        this(context, null);
    }

    public BackgroundSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BackgroundSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getHolder().addCallback(this);
    }

    /** Fills the surface with the colour. */
    public void drawColor(int color) {
        this.color = color;
        if (surfaceReady) {
            fill();
        }
    }

    private void fill() {
        SurfaceHolder holder = getHolder();
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) {
            return;
        }
        try {
            canvas.drawColor(color);
        } finally {
            holder.unlockCanvasAndPost(canvas);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        fill();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        fill();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }
}
