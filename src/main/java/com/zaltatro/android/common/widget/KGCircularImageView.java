/*
 * Draws its image clipped to a circle centred in the view, with an optional ring border taken from
 * layout attributes. onLayout sets the radius from the smaller side minus twice getInset(), which
 * subclasses may override; draw() masks the content through two offscreen layers and then strokes
 * the border. With clipping off, layout and drawing fall through to the base view.
 */
package com.zaltatro.android.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.utils.SystemUtils;

/**
 * 圆形图片
 *
 */
public class KGCircularImageView extends KGImageView{

  private boolean clipToCircle = true;
  private float normalAlpha = 1f;
  private float pressedAlpha = 0.7f;
  private boolean alphaOnPress = false;

  private final RectF circleBounds = new RectF();
  /**
   * Starts at 2 dp after init scales it by density; onLayout replaces it while clipping is on.
   */
  private float radius = 2.0f;

  private final Paint maskPaint = new Paint();
  private final Paint ringPaint = new Paint();
  private final Paint borderPaint = new Paint();
  private final int borderReserved = 0;

  public KGCircularImageView(Context context) {
    super(context);
    init(context, null);
  }

  public KGCircularImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public KGCircularImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context, attrs);
  }

  private int borderWidth = 0;
  private int borderColor = 0;

  private void init(Context context, AttributeSet attrs) {

    maskPaint.setAntiAlias(true);
    maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

    ringPaint.setAntiAlias(true);
    ringPaint.setStrokeWidth(SystemUtils.dpToPx(1f));
    ringPaint.setColor(Color.WHITE);

    borderPaint.setAntiAlias(true);
    borderPaint.setStyle(Style.STROKE);

    float density = getResources().getDisplayMetrics().density;
    radius *= density;

    if (attrs == null) {
      return;
    }
    TypedArray a = context.obtainStyledAttributes(attrs,
        KuqunResources.styleable.circularImageView);
    if (a != null) {
      borderWidth = a.getDimensionPixelSize(
          KuqunResources.styleable.circularImageView_borderWidth, 0);
      borderColor = a.getColor(
          KuqunResources.styleable.circularImageView_borderColor, 0);
      a.recycle();

      borderPaint.setStrokeWidth(borderWidth);
      borderPaint.setColor(borderColor);
    }
  }

  private boolean hasBorder() {
    // A color of 0 is fully transparent, so it counts as no border just like a zero width.
    return (borderWidth > 0 && borderColor != 0);
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right,
      int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    if (clipToCircle) {
      int w = getWidth();
      int h = getHeight();

      circleBounds.set(0, 0, w, h);

      float smallest = w > h ? h : w;

      float inset = getInset();
      // Example: a 100x80 view with zero inset gets radius (80 - 0) / 2 = 40, centred at (50, 40).
      radius = ( smallest - 2 * inset) / 2f;
    }
  }

  @Override
  public void draw(Canvas canvas) {
    if (clipToCircle) {
      // The first layer holds an opaque white disc, shrunk by borderWidth when there is a border:
      // radius 40 and border 4 give a disc of 36.
      canvas.saveLayer(circleBounds, ringPaint, Canvas.ALL_SAVE_FLAG);
      canvas.drawCircle(circleBounds.width() / 2.0f,
          circleBounds.height() / 2.0f,
          hasBorder() ? radius - borderWidth + borderReserved : radius,
          ringPaint);
      // When this layer is composited, maskPaint's SRC_IN mode keeps content only where the disc
      // below is opaque.
      canvas.saveLayer(circleBounds, maskPaint, Canvas.ALL_SAVE_FLAG);
    }
    super.draw(canvas);
    if (clipToCircle) {
      // The border is drawn after this restore so the mask does not clip the ring.
      canvas.restore();
      if (hasBorder()) {
        // The stroke is centred half a width inside the radius, so radius 40 and width 4 cover 36
        // to 40, meeting the disc edge.
        canvas.drawCircle(circleBounds.width() / 2.0f,
            circleBounds.height() / 2.0f,
            radius - borderWidth / 2 + borderReserved, borderPaint);
      }
      canvas.restore();
    }
  }

  public void setClipToCircle(boolean clipToCircle) {
    this.clipToCircle = clipToCircle;
    invalidate();
  }

  @Override
  protected void drawableStateChanged() {
    super.drawableStateChanged();
    if (alphaOnPress) {
      setAlpha(!isPressed() && !isFocused() && !isSelected() ? normalAlpha
          : pressedAlpha);
    }
  }
  int mode;

  public float getInset() {
    return 0;
  }

  public int getBorderWidth() {
    return borderWidth;
  }
}
