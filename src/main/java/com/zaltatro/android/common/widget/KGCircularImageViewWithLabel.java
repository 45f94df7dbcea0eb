/*
 * Extends the circular image with a label drawable painted over its bottom-right corner after the
 * circle and border are drawn. A layout attribute chooses whether the label is sized as a fraction
 * of the view width or as a fixed pixel size lifted by the border width. getInset() can shrink the
 * base circle by 2 dp.
 */
package com.zaltatro.android.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.utils.SystemUtils;

public class KGCircularImageViewWithLabel extends KGCircularImageView {
  private Drawable labelDrawable;
  private float labelRatio;
  private int labelSize;
  private int labelMode =1;

  private int labelMargin;
  private boolean boundsValid;
  private boolean insetEnabled;
  private boolean showLabel;

  private Rect labelBounds;

  public KGCircularImageViewWithLabel(Context context) {
    // No attributes are read here, so showLabel stays false and no label is drawn.
    super(context);
  }

  public KGCircularImageViewWithLabel(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public KGCircularImageViewWithLabel(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    TypedArray a = context.obtainStyledAttributes(attrs, KuqunResources.styleable.labelImageView, defStyle, 0);
    int labelResId = a.getResourceId(KuqunResources.styleable.labelImageView_labelDrawable, -1);
    // -1 marks an unset attribute, leaving labelDrawable null.
    if (labelResId != -1) {
      labelDrawable = getResources().getDrawable(labelResId);
    }
    labelMode = a.getInt(KuqunResources.styleable.labelImageView_labelMode, 1);
    // Only the setting for the chosen mode is read: mode 1 reads a ratio defaulting to 0.25, any
    // other mode a size defaulting to 12 dp.
    if (labelMode == 1) {
      labelRatio = a.getFloat(KuqunResources.styleable.labelImageView_labelRatio, 0.25f);
    } else {
      labelSize = a.getDimensionPixelSize(KuqunResources.styleable.labelImageView_labelSize, SystemUtils.dpToPx(getContext(), 12f));
    }
    showLabel = a.getBoolean(KuqunResources.styleable.labelImageView_showLabel, false);
    a.recycle();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    final int widthBefore = getMeasuredWidth();
    final int heightBefore = getMeasuredHeight();
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    final int widthAfter = getMeasuredWidth();
    final int heightAfter = getMeasuredHeight();

    // A change in measured size marks the stored label rectangle as stale.
    if (widthAfter != widthBefore || heightAfter != heightBefore) {
      boundsValid = false;
    }

  }

  @Override
  public void draw(Canvas canvas) {
    super.draw(canvas);
    if (!showLabel) {
      return;
    }
    if (labelDrawable != null) {
      labelDrawable.setBounds(getLabelBounds());
      labelDrawable.draw(canvas);
    }
  }

  private Rect getLabelBounds() {
    if (!boundsValid || labelBounds == null) {
      if (labelMode == 1) {
        // Example: a 100x100 view with ratio 0.25 and no margin gives length 25 and bounds (75,
        // 75, 100, 100).
        int length = (int) (getWidth() * labelRatio);
        labelBounds = new Rect(getWidth() - length - labelMargin, getHeight() - length - labelMargin,
            getWidth() - labelMargin, getHeight() - labelMargin);
      } else {
        // Example: labelSize 24 and border width 4 on a 100x100 view give (76, 72, 100, 96),
        // lifting the label by the border width.
        labelBounds = new Rect(getWidth() - labelSize, getHeight() - labelSize - getBorderWidth(), getWidth(),
            getHeight() - getBorderWidth());
      }

    }
    return labelBounds;
  }


  @Override
  public float getInset() {
    if (insetEnabled) {
      // The base onLayout subtracts twice this value from the smaller side, so 2 dp here shrinks
      // the radius by 2 dp.
      return 1f * SystemUtils.dpToPx(AppContext.getContext(), 2f);
    }

    return 0;
  }
}
