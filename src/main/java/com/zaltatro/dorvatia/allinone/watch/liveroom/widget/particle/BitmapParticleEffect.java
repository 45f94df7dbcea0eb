/*
 * Draws a bitmap particle at the point ParticleEffect computes, turning it about the bitmap's
 * centre and fading it as progress grows.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.widget.particle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A particle drawn as a bitmap, turned about its centre and fading out towards the target.
 */
public class BitmapParticleEffect extends ParticleEffect {

    private Bitmap bitmap;

    public BitmapParticleEffect(float sourceX, float sourceY, float targetX, float targetY, Paint paint) {
        super(sourceX, sourceY, targetX, targetY, paint);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas, float x, float y, float degrees, float progress) {
        // With no bitmap, or a recycled one, the particle still runs its course but draws nothing.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        int alpha = paint.getAlpha();
        // Fades from the paint's base alpha, for example 255 at progress 0.4 gives 153.
        paint.setAlpha((int) (alpha * (1f - progress)));
        canvas.save();
        canvas.rotate(degrees, x + bitmap.getWidth() / 2f, y + bitmap.getHeight() / 2f);
        canvas.drawBitmap(bitmap, x, y, paint);
        canvas.restore();
        // Restoring the alpha keeps the base for the next frame, so the fade does not compound.
        paint.setAlpha(alpha);
    }
}
