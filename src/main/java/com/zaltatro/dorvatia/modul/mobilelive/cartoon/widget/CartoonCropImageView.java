/*
 * A zoomable image view that hosts crop boxes and lets the user move or resize one by touch. Every
 * change to the image matrix, whether from layout, zoom or translation, is carried into each box's
 * matrix and followed by updateLayout, so the boxes stay aligned with the image. Touch-down picks
 * the first box hit, moves feed incremental deltas to it while the image pans to keep it in view,
 * and touch-up zooms toward that box and recenters. The boxes are drawn over the image.
 */
package com.zaltatro.dorvatia.modul.mobilelive.cartoon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zaltatro.dorvatia.core.widget.crop.CropHighlightView;
import com.zaltatro.dorvatia.core.widget.crop.CropImageViewTouchBase;

import java.util.ArrayList;

public class CartoonCropImageView extends CropImageViewTouchBase {

	public CartoonCropImageView(Context context, AttributeSet set) {
		super(context, set);
	}

	/**
	 * The list is public and can be changed directly, but only addHighlightView also triggers a
	 * redraw.
	 */
	public ArrayList<CropHighlightView> highlightViews = new ArrayList<CropHighlightView>();
	/**
	 * activeView, handleMode and the last touch point carry one gesture's state from ACTION_DOWN
	 * through ACTION_UP.
	 */
	CropHighlightView activeView = null;
	int handleMode;
	float downX, downY;

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Boxes are realigned on layout only while a bitmap is shown.
		if (bitmapDisplayed != null) {
			for (CropHighlightView hv : highlightViews) {
				hv.matrix.set(getImageMatrix());
				hv.updateLayout();
				if (hv.focused) {
					zoomToHighlight(hv);
				}
			}
		}
	}

	@Override
	protected void zoomTo(float x, float y, float r) {
		super.zoomTo(x, y, r);
		for (CropHighlightView hv : highlightViews) {
			hv.matrix.set(getImageMatrix());
			hv.updateLayout();
		}
	}

	@Override
	protected void postTranslate(float deltaX, float deltaY) {
		super.postTranslate(deltaX, deltaY);
		for (int i = 0; i < highlightViews.size(); i++) {
			CropHighlightView hv = highlightViews.get(i);
			// Here the delta is applied to each box's own matrix instead of copying the image
			// matrix as in zoomTo.
			hv.matrix.postTranslate(deltaX, deltaY);
			hv.updateLayout();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// Boxes are tested in list order, and the first one whose hit code is not 1 wins, so
			// an earlier-added box takes priority where boxes overlap.
			for (int i = 0; i < highlightViews.size(); i++) {
				CropHighlightView hv = highlightViews.get(i);
				int m = hv.getHit(event.getX(), event.getY());
				// 1: no handle hit, 32: inside the box (move)
				if (m != 1) {
					handleMode = m;
					activeView = hv;
					downX = event.getX();
					downY = event.getY();
					// Any hit code other than 32 is treated as a resize handle.
					activeView.setMode(m == 32 ? CropHighlightView.ModifyMode.Move : CropHighlightView.ModifyMode.Grow);
					break;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (activeView != null) {
				zoomToHighlight(activeView);
				activeView.setMode(CropHighlightView.ModifyMode.None);
			}
			activeView = null;
			break;
		case MotionEvent.ACTION_MOVE:
			if (activeView != null) {
				// Deltas are measured from the previous event, because downX and downY are reset
				// after each move.
				activeView.handleMotion(handleMode, event.getX() - downX, event.getY() - downY);
				downX = event.getX();
				downY = event.getY();
				keepInBounds(activeView);

			}
			break;
		}
		// This second switch runs after the first one for the same event.
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			center(true, true);
			break;
		case MotionEvent.ACTION_MOVE:
			// if we're not zoomed then there's no point in even allowing
			// the user to move the image around. This call to center puts
			// it back to the normalized location.
			if (getScale() == 1F) {
				center(true, true);
			}
			break;
		}
		return true;
	}

	private void keepInBounds(CropHighlightView hv) {
		Rect r = hv.drawRect;
		// For example, if the box's left edge is at -20 and getLeft() is 0, panDeltaX1 is 20 and
		// the image pans by 20. When both sides overflow, left and top take precedence.
		int panDeltaX1 = Math.max(0, this.getLeft() - r.left);
		int panDeltaX2 = Math.min(0, this.getRight() - r.right);
		int panDeltaY1 = Math.max(0, this.getTop() - r.top);
		int panDeltaY2 = Math.min(0, this.getBottom() - r.bottom);
		int panDeltaX = panDeltaX1 != 0 ? panDeltaX1 : panDeltaX2;
		int panDeltaY = panDeltaY1 != 0 ? panDeltaY1 : panDeltaY2;
		if (panDeltaX != 0 || panDeltaY != 0) {
			panBy(panDeltaX, panDeltaY);
		}
	}

	private void zoomToHighlight(CropHighlightView hv) {
		Rect r = hv.drawRect;
		float panRegionMultiplier = 0.6F;
		float w = r.width();
		float h = r.height();

		float imageViewWidth = this.getWidth();
		float imageViewHeight = this.getHeight();
		// For a 1000×800 view and a 200×400 box the result is min(3, 1.2) = 1.2; multiplied by a
		// current scale of 1 it stays 1.2, and it is never allowed below 1.
		float zoomMultiplier = Math.min(imageViewWidth / w * panRegionMultiplier, imageViewHeight / h
				* panRegionMultiplier);
		zoomMultiplier = Math.max(1F, zoomMultiplier * getScale());

		// With the numbers above, |1.2 − 1| / 1.2 ≈ 0.17, which is over 0.1, so the zoom animates.
		if (Math.abs(zoomMultiplier - getScale()) / zoomMultiplier > 0.1) {
			// only zoom if we're changing zoom by more than 10%
			float cx = hv.cropRect.centerX();
			float cy = hv.cropRect.centerY();
			float[] coords = new float[] { cx, cy };
			// This maps the box centre from image coordinates into view coordinates, giving the
			// zoom focus.
			getImageMatrix().mapPoints(coords);
			animateZoomTo(zoomMultiplier, coords[0], coords[1], 300F);
		}
		// The bounds check runs even when no zoom happens.
		keepInBounds(hv);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < highlightViews.size(); i++) {
			highlightViews.get(i).draw(canvas);
		}
	}

	// 添加剪裁框
	public void addHighlightView(CropHighlightView hv) {
		highlightViews.add(hv);
		invalidate();
	}
}
