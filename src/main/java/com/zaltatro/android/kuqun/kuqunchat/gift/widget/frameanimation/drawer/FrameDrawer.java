package com.zaltatro.android.kuqun.kuqunchat.gift.widget.frameanimation.drawer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * Puts one frame on a view: drawBitmap draws the frame into a canvas of the view (null when the
 * view has none to give now), postCanvas shows what was drawn.
 */
public interface FrameDrawer {

    Canvas drawBitmap(Bitmap bitmap, Matrix matrix);

    void postCanvas(Canvas canvas);
}
