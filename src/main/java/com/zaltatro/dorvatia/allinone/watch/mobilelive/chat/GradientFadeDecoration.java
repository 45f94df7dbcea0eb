/*
 * Masks the chat list so rows vanish at the top and fade in below a computed offset. onDraw opens
 * an offscreen layer before the rows are drawn. onDrawOver then paints DST_IN rectangles over the
 * layer and restores it, so the two callbacks must pair in that order within one frame. The masked
 * band depends on the host's floating-window flag and its scrollOffset and unreadCount values,
 * read on every frame.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.chat;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.Xfermode;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.ChatDelegate;

import java.lang.ref.WeakReference;

public class GradientFadeDecoration extends RecyclerView.ItemDecoration {

    /**
     * Held weakly so the decoration does not keep the chat host alive; once it is collected,
     * onDrawOver skips all masking.
     */
    private WeakReference<ChatDelegate> hostRef;
    private int topFadeHeight;
    private int bottomFadeHeight;
    private int midFadeHeight;
    private float offsetY = 0;
    private Paint paint;
    private Xfermode xfermode;
    private int saveCount;
    private LinearGradient topGradient;
    private LinearGradient bottomGradient;
    private Matrix gradientMatrix;
    private LinearGradient midGradient;

    public GradientFadeDecoration(ChatDelegate host) {
        hostRef = new WeakReference<>(host);
        topFadeHeight = DisplayUtils.dip2px(host.getActivity(), 50.0f);
        midFadeHeight = DisplayUtils.dip2px(host.getActivity(), 25.0f);
        bottomFadeHeight = DisplayUtils.dip2px(host.getActivity(), 30.0f);
        paint = new Paint();
        // DST_IN keeps the already drawn rows scaled by the source alpha: alpha 0 erases them and
        // alpha 255 keeps them unchanged.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        // Runs from alpha 0 at y 0 to opaque at bottomFadeHeight in its own coordinates, which is
        // why gradientMatrix shifts it to offsetY before each draw.
        bottomGradient = new LinearGradient(0, 0, 0, bottomFadeHeight, new int[]{0x00000000, 0xff000000}, new float[]{0f, 1f}, Shader.TileMode.CLAMP);
        gradientMatrix = new Matrix();
        // Both stops of this gradient and the top one are fully transparent, so the rows beneath
        // their rectangles are erased completely rather than faded.
        midGradient = new LinearGradient(0, 0, 0, midFadeHeight, new int[]{0x00000000, 0x00000000}, new float[]{0f, 1f}, Shader.TileMode.CLAMP);
        topGradient = new LinearGradient(0, 0, 0, topFadeHeight, new int[]{0x00000000, 0x00000000}, new float[]{0f, 1f}, Shader.TileMode.CLAMP);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        ChatDelegate host = hostRef.get();
        if (host != null) {
            paint.setXfermode(xfermode);
            offsetY = 0;

            // The 50 dp top strip is cleared only while the floating window is visible and the
            // layout is not compact.
            if (host.floatingWindowVisible && !LiveRoomInOneStaticCache.isCompactLayout()) {
                paint.setShader(topGradient);
                c.drawRect(0, 0, parent.getRight(), topFadeHeight, paint);
                offsetY += topFadeHeight;
            }

            paint.setShader(midGradient);
            // This band is scrollOffset + unreadCount tall; when both are 0 it has no height and
            // erases nothing.
            c.drawRect(0, offsetY, parent.getRight(), offsetY + host.scrollOffset + host.unreadCount, paint);

            offsetY += host.scrollOffset;
            offsetY += host.unreadCount;

            // Example at density 2 with the floating window shown and scrollOffset 40: rows in
            // 0-140 px are erased, 140-200 px fade in, and everything below 200 px is untouched.
            gradientMatrix.reset();
            gradientMatrix.postTranslate(0, offsetY);
            bottomGradient.setLocalMatrix(gradientMatrix);
            paint.setShader(bottomGradient);
            c.drawRect(0, offsetY, parent.getRight(), offsetY + bottomFadeHeight, paint);

            paint.setXfermode(null);
            // Restores the layer saved in onDraw, compositing the masked rows onto the real
            // canvas.
            c.restoreToCount(saveCount);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // onDraw runs before the rows are drawn, so the rows land in this full-size offscreen
        // layer that onDrawOver later masks.
        saveCount = c.saveLayer(0, 0, parent.getWidth(), parent.getHeight(), paint, Canvas.ALL_SAVE_FLAG);
    }
}
