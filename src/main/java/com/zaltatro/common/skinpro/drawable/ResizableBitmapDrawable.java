/*
 * Draws a bitmap centre-cropped into a target rectangle, the way CENTER_CROP fills a view, with an
 * optional black overlay on top. setBounds only reacts when the bottom edge grows: it reports the
 * new rectangle to SkinManager2, then resizeRect recomputes destRect and the source crop srcRect
 * that draw uses. The Paint, rectangles and aspect ratio are set up once in the constructor and
 * reused on every draw.
 */
package com.zaltatro.common.skinpro.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.skinpro.color.SkinManager2;
import com.zaltatro.common.skinpro.config.SkinConfig;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.SystemUtils;

public class ResizableBitmapDrawable extends Drawable {

	private Bitmap bitmap;
	private int alpha = 0;
	private RectF destRect;
	private Rect srcRect;
	private Paint paint;
	private float aspectRatio;
	private boolean resizeEnabled = false;

	public ResizableBitmapDrawable(Drawable drawable, boolean copyBmp,
								   boolean resizeEnabled) {
		// The drawable must be a BitmapDrawable, otherwise the cast throws ClassCastException.
		this(((BitmapDrawable) drawable).getBitmap(), copyBmp, resizeEnabled);
	}

	public ResizableBitmapDrawable(Bitmap bmp, boolean copyBmp,
								   boolean resizeEnabled) {
		if (!copyBmp) {
			bitmap = bmp;
		} else {
			try {
				// The copy is mutable and RGB_565, which drops the alpha channel; if memory runs
				// out the original bitmap is shared instead.
				bitmap = bmp.copy(Bitmap.Config.RGB_565, true);
			} catch (OutOfMemoryError ex) {
				bitmap = bmp;
			}
		}
		this.resizeEnabled = resizeEnabled;
		paint = new Paint();
		destRect = new RectF();
		srcRect = new Rect();
		aspectRatio = bitmap.getWidth() / (float) bitmap.getHeight();
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawBitmap(bitmap, srcRect, destRect, paint);
		if (alpha > 0) {
			// drawColor fills the whole clip area, not just destRect, with black at the overlay
			// alpha in the range 0 to 255.
			canvas.drawColor(Color.argb(alpha, 0, 0, 0));
		}
	}

	@Override
	public void setAlpha(int alpha) {

	}

	public boolean isResizeEnabled() {
		return resizeEnabled;
	}

	public void setOverlayAlpha(int alpha) {
		this.alpha = alpha;
	}

	@Override
	public void setColorFilter(ColorFilter cf) {

	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setBounds(int left, int top, int right, int bottom) {
		// Only the bottom edge is taken from the arguments; left, top and right keep destRect's
		// current values.
		if (bottom > destRect.bottom) {
			Rect rect = new Rect();
			rect.set((int) destRect.left, (int) destRect.top,
					(int) destRect.right, bottom);
			SkinManager2.getInstance().notifyResize(rect.left, rect.top,
					rect.right, rect.bottom, true, isResizeEnabled());
			resizeRect(rect, 1);
			if (KgLog.debugEnabled) {
				KgLog.logInfoDual("zhangsan", "Drawable setBounds resizeRect@"
						+ rect);
			}
		}
	}

	/**
	 * 根据目标坐标点构造一个新的矩形并计算位图的裁剪区域 flag: 没有作用
	 */
	public void resizeRect(Rect rect, int flag) {
		// Example: a 1000x500 bitmap (ratio 2) into a 300x100 rect (aspect 3) is wider, so full
		// width is kept and 2*(int)(1000/3/2)=332 centred rows are taken, srcRect (0,84,1000,416);
		// a 100x100 rect (aspect 1) keeps full height and takes columns 250 to 750.
		float aspect = (rect.right - rect.left) * 1f / (rect.bottom - rect.top);
		destRect.set(rect.left, rect.top, rect.right, rect.bottom);
		if (aspect > aspectRatio) {
			srcRect.set(
					0,
					bitmap.getHeight() / 2
							- (int) (bitmap.getWidth() / aspect / 2),
					bitmap.getWidth(),
					bitmap.getHeight() / 2
							+ (int) (bitmap.getWidth() / aspect / 2));
		} else {
			srcRect.set(
					bitmap.getWidth() / 2
							- (int) (bitmap.getHeight() * aspect / 2),
					0,
					bitmap.getWidth() / 2
							+ (int) (bitmap.getHeight() * aspect / 2),
					bitmap.getHeight());
		}
		checkScaling(flag, aspect, aspectRatio);
	}

	/**
	 * 作用:计算裁剪区域宽度占位图宽度的比例（阈值0.7），结果未被使用
	 * flag: 无作用 aspect: 无作用参数 aspectR: 无作用参数
	 */
	public void checkScaling(int flag, float aspect, float aspectR) {
		if (!resizeEnabled) {
			return;
		}
		if (SkinConfig.isSkinEnabled()) {
			return;
		}
		if (bitmap == null || srcRect == null || destRect == null) {
			return;
		}
		int srcWidth = Math.abs(srcRect.right - srcRect.left);
		int srcHeight = Math.abs(srcRect.bottom - srcRect.top);
		float destWidth = Math.abs(destRect.right - destRect.left);
		float destHeight = Math.abs(destRect.bottom - destRect.top);
		SystemUtils.getRealScreenSize(AppContext.getInstance());
		boolean wScalePercent = bitmap.getWidth() > 0 && bitmap.getHeight() > 0
				&& srcWidth * 1f / bitmap.getWidth() <= 0.7f;
	}
}
