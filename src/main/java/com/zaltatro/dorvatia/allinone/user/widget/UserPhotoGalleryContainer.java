/*
 * Shows a looping BannerGallery with a dot CircleIndicator, backed by a CyclicListAdapter. Gallery
 * positions are folded through the adapter to real indexes before the indicator is updated or the
 * listener is called. Auto-scroll is switched by applyAutoScroll, applied again on attach when
 * there are several photos, and stopped on detach. A press on a gallery with more than one item
 * keeps ancestors from intercepting. setTouchEnabled(false) makes the container take and drop the
 * rest of the current gesture.
 */
package com.zaltatro.dorvatia.allinone.user.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.zaltatro.dorvatia.allinone.b.ResourceIds;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.widget.BannerGallery;
import com.zaltatro.dorvatia.allinone.common.widget.CircleIndicator;

import java.util.List;

public class UserPhotoGalleryContainer extends FrameLayout {
	private BannerGallery gallery;
	private CircleIndicator indicator;
	private CyclicListAdapter adapter;
	/**
	 * May be null; selection and click events are then not forwarded.
	 */
	private PhotoGalleryListener listener;

	/**
	 * Reset to true on every ACTION_DOWN, so disabling lasts only for the rest of the current
	 * gesture.
	 */
	private boolean touchEnabled = true;
	private boolean showIndicator = true;
	/**
	 * Kept so onAttachedToWindow can apply it again.
	 */
	private boolean autoScroll = true;

	public interface PhotoGalleryListener {
		void onPhotoClick(int realPosition, Object item);

		void onPhotoSelected(int realPosition, Object item);
	}

	public UserPhotoGalleryContainer(Context context) {
		this(context, null);
	}

	public UserPhotoGalleryContainer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public UserPhotoGalleryContainer(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		super.requestDisallowInterceptTouchEvent(disallowIntercept);
	}

	public void setListener(PhotoGalleryListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (gallery != null) {
			// Stops the scrolling while the view is off screen; attaching applies it again.
			gallery.stopAutoScroll();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The parent is only known once attached, not at inflation time.
		if (gallery != null && getParent() instanceof ViewGroup) {
			gallery.setParentView((ViewGroup) getParent());
		}
		// Auto-scroll is applied again only when gallery, adapter and data exist and there is more
		// than one photo.
		if (gallery == null || adapter == null)
			return;
		List list = adapter.getData();
		if (list == null)
			return;
		if (list.size() <= 1)
			return;
		applyAutoScroll(autoScroll);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Each new gesture starts with touch enabled.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			touchEnabled = true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When disabled, the container intercepts every event so children get a cancel, and it
		// lets the parent intercept again.
		if (touchEnabled == false) {
			getParent().requestDisallowInterceptTouchEvent(false);
			return true;
		} else {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				// The adapter reports more than 1 only for two or more photos. Then ancestors are
				// told not to intercept, so swipes stay with the gallery until up or cancel
				// releases them.
				if (this.adapter != null && this.adapter.getCount() > 1) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			} else if (ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_UP) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled gesture goes unhandled here, and the flag is restored when it ends.
		if (!touchEnabled) {
			if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
				touchEnabled = true;
			}
			return false;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (isInEditMode())
			return;

		// The indicator uses centered 2dp dots, semi-transparent white when normal and opaque
		// white when selected.
		gallery = (BannerGallery) findViewById(ResourceIds.IdRes.photo_gallery);
		indicator = (CircleIndicator) findViewById(ResourceIds.IdRes.photo_indicator);
		indicator.setIndicatorGravity(Gravity.CENTER);
		indicator.setDotSize(DisplayUtils.dp2px(getContext(), 2.0f));
		indicator.setNormalColor(Color.parseColor("#66ffffff"));
		indicator.setSelectedColor(Color.parseColor("#ffffffff"));

		gallery.setLongClickable(false);
		// Alpha 1 keeps photos beside the selected one from being dimmed.
		gallery.setUnselectedAlpha(1.0f);
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The indicator follows the selection even when no listener is set.
				updateIndicator();
				if (adapter == null || listener == null)
					return;
				// With 4 photos, gallery position 10 gives real index 2 and the item at index 2.
				listener.onPhotoSelected(adapter.getRealPosition(position), adapter.getRealItem(position));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clicks the throttle refuses are dropped before reaching the listener.
				if (!ClickThrottle.tryAcquire1000ms()) {
					return;
				}
				if (adapter == null || listener == null)
					return;
				listener.onPhotoClick(adapter.getRealPosition(position), adapter.getRealItem(position));
			}
		});

		// 初始化指示器
		updateIndicator();
	}

	public void setAdapter(CyclicListAdapter adapter) {
		// gallery is used without a null check, so this needs onFinishInflate to have run.
		this.gallery.setAdapter(adapter);
		this.adapter = adapter;
		updateIndicator();
	}

	public void setShowIndicator(boolean showIndicator) {
		// Only stored; it takes effect at the next indicator update.
		this.showIndicator = showIndicator;
	}

	public void setAutoScroll(boolean autoScroll) {
		this.autoScroll = autoScroll;
		applyAutoScroll(autoScroll);
	}

	private void applyAutoScroll(boolean autoScroll) {
		if (this.gallery == null) {
			return;
		}
		// Looping stays on in both branches; only auto-scroll changes, and turning it off also
		// stops any running scroll.
		if (autoScroll) {
			gallery.setAutoScrollEnabled(true);
			gallery.setLoopEnabled(true);
		} else {
			gallery.setAutoScrollEnabled(false);
			gallery.setLoopEnabled(true);
			gallery.stopAutoScroll();
		}
	}

	private void updateIndicator() {
		if (adapter == null)
			return;
		// The selected gallery position is folded to a real index before the dots use it.
		int currentPosition = gallery.getSelectedItemPosition();
		setIndicatorPosition(adapter.getRealPosition(currentPosition));
	}

	/**
	 * 设置指示器位置
	 *
	 * @param position
	 *            当前位置
	 */
	private void setIndicatorPosition(int position) {
		if (adapter == null || indicator == null || adapter.getData() == null)
			return;

		if (!showIndicator) {
			indicator.setVisibility(View.INVISIBLE);
			return;
		}
		// Counts real photos, not the adapter's wrapped count.
		int totalCount = adapter.getData().size();

		indicator.update(totalCount, position);

		// A single photo hides the dots.
		if (totalCount > 1) {
			indicator.setVisibility(View.VISIBLE);
		} else {
			indicator.setVisibility(View.INVISIBLE);
		}
	}

	public void setTouchEnabled(boolean enable) {
		touchEnabled = enable;
	}

	public void setCurrentPhoto(int position) {
		if(gallery != null){
			// The position goes straight to the gallery without folding, so it is a gallery
			// position.
			gallery.setSelection(position);
		}
	}

}
