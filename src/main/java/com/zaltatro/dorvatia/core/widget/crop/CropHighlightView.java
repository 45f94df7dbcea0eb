package com.zaltatro.dorvatia.core.widget.crop;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.View;

/**
 * The crop frame drawn over a crop image view. cropRect is the frame in bitmap pixels; matrix
 * maps bitmap pixels to the view (the view's image matrix) and drawRect is the frame on screen.
 * The frame is moved by a drag inside it and resized by a drag on an edge; it never leaves the
 * image and never gets smaller than 25 bitmap pixels.
 */
public class CropHighlightView {

    /** getHit: the point is neither inside the frame nor on an edge. */
    public static final int GROW_NONE = 1;
    public static final int GROW_LEFT_EDGE = 1 << 1;
    public static final int GROW_RIGHT_EDGE = 1 << 2;
    public static final int GROW_TOP_EDGE = 1 << 3;
    public static final int GROW_BOTTOM_EDGE = 1 << 4;
    /** getHit: the point is inside the frame. */
    public static final int MOVE = 1 << 5;

    private static final float HIT_SLOP = 20F;
    private static final float MIN_SIZE = 25F;

    public enum ModifyMode {None, Move, Grow}

    private final View context;
    public final Matrix matrix = new Matrix();
    public Rect drawRect = new Rect();
    public RectF cropRect = new RectF();
    public boolean focused;

    private RectF imageRect = new RectF();
    private boolean circle;
    private boolean maintainAspectRatio;
    private float initialAspectRatio = 1F;
    private ModifyMode mode = ModifyMode.None;

    private final Paint focusPaint = new Paint();
    private final Paint noFocusPaint = new Paint();
    private final Paint outlinePaint = new Paint();
    private final Paint handlePaint = new Paint();

    public CropHighlightView(View context) {
        this.context = context;
    }

    /**
     * Places the frame cropRect on the image imageRect (both in bitmap pixels), shown through
     * matrix. circle draws a round frame; maintainAspectRatio keeps the frame's proportions when
     * it is resized.
     */
    public void setup(Matrix m, Rect imageRect, RectF cropRect, boolean circle, boolean maintainAspectRatio) {
        this.matrix.set(m);
        this.cropRect = cropRect;
        this.imageRect = new RectF(imageRect);
        this.circle = circle;
        this.maintainAspectRatio = circle || maintainAspectRatio;
        this.initialAspectRatio = cropRect.height() == 0 ? 1F : cropRect.width() / cropRect.height();
        this.drawRect = computeLayout();

        focusPaint.setARGB(125, 50, 50, 50);
        noFocusPaint.setARGB(125, 50, 50, 50);
        outlinePaint.setStrokeWidth(3F);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setAntiAlias(true);
        handlePaint.setColor(Color.WHITE);
        handlePaint.setStyle(Paint.Style.FILL);
        handlePaint.setAntiAlias(true);
        mode = ModifyMode.None;
    }

    public void setFocus(boolean focused) {
        this.focused = focused;
    }

    public void setMode(ModifyMode mode) {
        if (mode != this.mode) {
            this.mode = mode;
            context.invalidate();
        }
    }

    /** The frame in bitmap pixels. */
    public Rect getCropRect() {
        return new Rect((int) cropRect.left, (int) cropRect.top, (int) cropRect.right, (int) cropRect.bottom);
    }

    /** Recomputes the frame on screen after matrix changed. */
    public void updateLayout() {
        drawRect = computeLayout();
    }

    private Rect computeLayout() {
        RectF r = new RectF(cropRect.left, cropRect.top, cropRect.right, cropRect.bottom);
        matrix.mapRect(r);
        return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
    }

    /**
     * What a touch at (x, y) of the view takes hold of: MOVE inside the frame, the edges it is
     * near (GROW_* bits) or GROW_NONE.
     */
    public int getHit(float x, float y) {
        Rect r = computeLayout();
        int retval = GROW_NONE;
        if (circle) {
            float distX = x - r.centerX();
            float distY = y - r.centerY();
            int distanceFromCenter = (int) Math.sqrt(distX * distX + distY * distY);
            int radius = r.width() / 2;
            int delta = distanceFromCenter - radius;
            if (Math.abs(delta) <= HIT_SLOP) {
                if (Math.abs(distY) > Math.abs(distX)) {
                    retval = distY < 0 ? GROW_TOP_EDGE : GROW_BOTTOM_EDGE;
                } else {
                    retval = distX < 0 ? GROW_LEFT_EDGE : GROW_RIGHT_EDGE;
                }
            } else if (distanceFromCenter < radius) {
                retval = MOVE;
            }
            return retval;
        }
        boolean verticalCheck = (y >= r.top - HIT_SLOP) && (y < r.bottom + HIT_SLOP);
        boolean horizontalCheck = (x >= r.left - HIT_SLOP) && (x < r.right + HIT_SLOP);
        if (Math.abs(r.left - x) < HIT_SLOP && verticalCheck) {
            retval |= GROW_LEFT_EDGE;
        }
        if (Math.abs(r.right - x) < HIT_SLOP && verticalCheck) {
            retval |= GROW_RIGHT_EDGE;
        }
        if (Math.abs(r.top - y) < HIT_SLOP && horizontalCheck) {
            retval |= GROW_TOP_EDGE;
        }
        if (Math.abs(r.bottom - y) < HIT_SLOP && horizontalCheck) {
            retval |= GROW_BOTTOM_EDGE;
        }
        if (retval != GROW_NONE) {
            retval &= ~GROW_NONE;
        } else if (r.contains((int) x, (int) y)) {
            retval = MOVE;
        }
        return retval;
    }

    /** A drag of (dx, dy) view pixels on what getHit returned. */
    public void handleMotion(int edge, float dx, float dy) {
        Rect r = computeLayout();
        if (edge == GROW_NONE || r.width() == 0 || r.height() == 0) {
            return;
        }
        float xPerPixel = cropRect.width() / r.width();
        float yPerPixel = cropRect.height() / r.height();
        if (edge == MOVE) {
            moveBy(dx * xPerPixel, dy * yPerPixel);
            return;
        }
        if ((edge & (GROW_LEFT_EDGE | GROW_RIGHT_EDGE)) == 0) {
            dx = 0;
        }
        if ((edge & (GROW_TOP_EDGE | GROW_BOTTOM_EDGE)) == 0) {
            dy = 0;
        }
        float xDelta = dx * xPerPixel;
        float yDelta = dy * yPerPixel;
        growBy(((edge & GROW_LEFT_EDGE) != 0 ? -1 : 1) * xDelta, ((edge & GROW_TOP_EDGE) != 0 ? -1 : 1) * yDelta);
    }

    private void moveBy(float dx, float dy) {
        cropRect.offset(dx, dy);
        cropRect.offset(Math.max(0, imageRect.left - cropRect.left), Math.max(0, imageRect.top - cropRect.top));
        cropRect.offset(Math.min(0, imageRect.right - cropRect.right), Math.min(0, imageRect.bottom - cropRect.bottom));
        drawRect = computeLayout();
        context.invalidate();
    }

    /** Grows the frame by dx on the left and on the right, and by dy at the top and the bottom. */
    private void growBy(float dx, float dy) {
        if (maintainAspectRatio) {
            if (dx != 0) {
                dy = dx / initialAspectRatio;
            } else if (dy != 0) {
                dx = dy * initialAspectRatio;
            }
        }
        RectF r = new RectF(cropRect);
        if (dx > 0 && r.width() + 2 * dx > imageRect.width()) {
            dx = (imageRect.width() - r.width()) / 2F;
            if (maintainAspectRatio) {
                dy = dx / initialAspectRatio;
            }
        }
        if (dy > 0 && r.height() + 2 * dy > imageRect.height()) {
            dy = (imageRect.height() - r.height()) / 2F;
            if (maintainAspectRatio) {
                dx = dy * initialAspectRatio;
            }
        }
        r.inset(-dx, -dy);
        if (r.width() < MIN_SIZE) {
            r.inset(-(MIN_SIZE - r.width()) / 2F, 0F);
        }
        float minHeight = maintainAspectRatio ? MIN_SIZE / initialAspectRatio : MIN_SIZE;
        if (r.height() < minHeight) {
            r.inset(0F, -(minHeight - r.height()) / 2F);
        }
        if (r.left < imageRect.left) {
            r.offset(imageRect.left - r.left, 0F);
        } else if (r.right > imageRect.right) {
            r.offset(-(r.right - imageRect.right), 0F);
        }
        if (r.top < imageRect.top) {
            r.offset(0F, imageRect.top - r.top);
        } else if (r.bottom > imageRect.bottom) {
            r.offset(0F, -(r.bottom - imageRect.bottom));
        }
        cropRect.set(r);
        drawRect = computeLayout();
        context.invalidate();
    }

    /**
     * Draws the frame: the view outside a focused frame is dimmed, the frame is outlined (white
     * when focused) and, while it is being resized, its edge handles are shown.
     */
    public void draw(Canvas canvas) {
        Path path = new Path();
        if (!focused) {
            outlinePaint.setColor(Color.BLACK);
            canvas.drawRect(drawRect, outlinePaint);
            return;
        }
        Rect viewDrawingRect = new Rect();
        context.getDrawingRect(viewDrawingRect);
        if (circle) {
            path.addCircle(drawRect.left + drawRect.width() / 2F, drawRect.top + drawRect.height() / 2F,
                    drawRect.width() / 2F, Path.Direction.CW);
        } else {
            path.addRect(new RectF(drawRect), Path.Direction.CW);
        }
        outlinePaint.setColor(Color.WHITE);
        canvas.save();
        canvas.clipPath(path, Region.Op.DIFFERENCE);
        canvas.drawRect(viewDrawingRect, focused ? focusPaint : noFocusPaint);
        canvas.restore();
        canvas.drawPath(path, outlinePaint);
        if (mode == ModifyMode.Grow && !circle) {
            float half = 8F;
            float xMiddle = drawRect.left + drawRect.width() / 2F;
            float yMiddle = drawRect.top + drawRect.height() / 2F;
            canvas.drawRect(drawRect.left - half, yMiddle - half, drawRect.left + half, yMiddle + half, handlePaint);
            canvas.drawRect(drawRect.right - half, yMiddle - half, drawRect.right + half, yMiddle + half, handlePaint);
            canvas.drawRect(xMiddle - half, drawRect.top - half, xMiddle + half, drawRect.top + half, handlePaint);
            canvas.drawRect(xMiddle - half, drawRect.bottom - half, xMiddle + half, drawRect.bottom + half, handlePaint);
        }
    }
}
