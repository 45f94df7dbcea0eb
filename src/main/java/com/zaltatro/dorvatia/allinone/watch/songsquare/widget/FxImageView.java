/*
 * An image view that calls one overridable hook, onImageChanged, after each of the four image
 * setters applies its image. It also offers getBitmap2, which turns any drawable into a bitmap.
 * The hook is empty here, so the setters act like the superclass ones unless a subclass overrides
 * it. getBitmap2 reuses a BitmapDrawable's own bitmap and otherwise draws the drawable into a new
 * ARGB_4444 bitmap.
 */
package com.zaltatro.dorvatia.allinone.watch.songsquare.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.widget.ImageViewCompat;

public class FxImageView extends ImageViewCompat {
	private static final String tag = FxImageView.class.getSimpleName();
	/**
	 * Bitmaps built by getBitmap2 use 16 bits per pixel, which takes half the memory of ARGB_8888
	 * but keeps only 4 bits per channel.
	 */
	private final static Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_4444;

	public FxImageView(Context context) {
		// Chains to the two-argument constructor with no attributes, which then passes style 0 to
		// the three-argument one.
		this(context, null);
	}

	public FxImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FxImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public FxImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public void setImageResource(int resId) {
		// The superclass is called first, so by the time onImageChanged runs the view already
		// holds the new image.
		super.setImageResource(resId);
		onImageChanged();
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		onImageChanged();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		onImageChanged();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		onImageChanged();
	}

	/*
	目的：根据当前的drawable对象,获取对应的bitmap对象
	步骤：
	1、该drawable对象为null,返回null
	2、该drawable对象已经是bitmapdrawble对象，直接返回其bitmap
	3、否则将drawable绘制到新建的bitmap上，失败返回null
	 */
	protected Bitmap getBitmap2(Drawable drawable) {
		if (drawable == null) {
			AppLog.debug(tag, "getBitmap: drawable null return");
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			AppLog.debug(tag, "getBitmap: BitmapDrawable");
			// The bitmap held by the BitmapDrawable is returned directly and nothing new is
			// created.
			return ((BitmapDrawable) drawable).getBitmap();
		}
		Bitmap bitmap = null;
		try {
			if (drawable instanceof ColorDrawable) {
				// A ColorDrawable reports an intrinsic width and height of -1, so a fixed 2x2
				// bitmap is used to hold its single colour.
				bitmap = Bitmap.createBitmap(2, 2, bitmapConfig);
			} else {
				// Other drawables are drawn at their intrinsic size. If that size is -1 or 0,
				// createBitmap throws, and the catch below returns null.
				bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), bitmapConfig);
			}
			Canvas canvas = new Canvas(bitmap);
			// Setting the bounds to the canvas size makes the drawable fill the whole bitmap. For
			// a ColorDrawable that means all four pixels.
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.debug(tag, "getBitmap: create bitmap null return");
			return null;
		}
	}

	/**
	 * Does nothing here. It runs after every image setter, so an override sees each new image once
	 * it is set.
	 */
	protected void onImageChanged() {
	}
}
