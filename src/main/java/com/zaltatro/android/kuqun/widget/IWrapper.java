package com.zaltatro.android.kuqun.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.zaltatro.android.kuqun.kuqunchat.surfaceview.LiveWaveWrapper;

/**
 * An animated decoration drawn frame by frame (the voice waves around a seat): its colour and
 * size, the frames, and whether it draws at all.
 */
public interface IWrapper {

    void setDrawEnabled(boolean enabled);

    void setFrameProvider(LiveWaveWrapper.FrameProvider provider);

    void clearCache();

    void setColor(int color);

    void setSize(float size, float outerSize);

    void drawFrame(Canvas canvas, int index, Matrix matrix);

    void prepareFrames();

    Bitmap getFrame(int index);
}
