/*
 * Image button that switches between a favourite drawable and a normal drawable, throttles
 * repeated clicks and delivers its click callback late. A touch reaches onTouchEvent only while
 * the view is clickable, and ACTION_UP calls performClick. performClick drops any click that comes
 * within clickInterval of the last accepted one, unless forceClick is set. For a logged-out user
 * it flips favored and calls the listeners at once. Otherwise it swaps the image, calls onToggle,
 * plays the scale animation, disables the view by default and posts one delayed message.
 * clickHandler then re-enables the view and calls clickListener and toggleListener.onClick.
 */
package com.zaltatro.android.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.common.accessibility.widget.AccessibilityDrawHelper;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.skinpro.color.SkinManager2;
import com.zaltatro.common.skinpro.entity.YSSkinColorType;
import com.zaltatro.common.skinpro.widget.SkinSupportable;
import com.zaltatro.common.utils.KgLog;

public class ScaleAnimatorImageView extends KGImageView implements SkinSupportable {
	/**
	 * Current favourite state. setFav writes it, and performClick flips it for logged-out users or
	 * when isToggleable is true.
	 */
	public volatile boolean favored = false;
	private View.OnClickListener clickListener;
	private ToggleClickListener toggleListener;
	private Drawable favDrawable;
	private Drawable normalDrawable;
	private int favResId;
	private int normalResId;
	private boolean useSkinTint = false;
	private int tintColor;
	private boolean useColorTint;
	private boolean toggleable = false;
	private boolean alphaEnabled = true;
	private View.OnClickListener preClickListener;
	private View.OnClickListener postClickListener;
	/**
	 * Minimum gap in milliseconds, measured with elapsedRealtime, between two accepted clicks.
	 */
	private long clickInterval = 1000; // 点击间隔时间
	/**
	 * Delay in milliseconds before clickHandler delivers the click, unless isSkipDelay returns
	 * true.
	 */
	private long sendDelay = 600;
	/**
	 * Starting at 0 lets the first click through once the device has been up for longer than
	 * clickInterval.
	 */
	private long lastClickTime = 0;
	/**
	 * There is only one message code, so removeMessages with it cancels any pending delivery
	 * before a new one is posted.
	 */
	private final int messageWhat = 1;
	private AccessibilityDrawHelper accessibilityHelper;
	/**
	 * Counts the accepted logged-in clicks since the last onClick delivery. It is logged and then
	 * reset to 0 whenever toggleListener.onClick runs.
	 */
	private int clickCount = 0;// 计算连点数
	private Animation clickAnimation;// 缩放点击动画
	private boolean skipDelay = false;
	private boolean forceClick = false;
	/**
	 * Runs the deferred part of a click. It makes the view clickable again, because performClick
	 * may have disabled it. It restores the tag carried in the message, which is the tag captured
	 * at click time or the tagProvider value. Then it calls clickListener and
	 * toggleListener.onClick.
	 */
	private Handler clickHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == messageWhat) {
				setClickable(true);
				setTag(msg.obj);
				if (clickListener != null) {
					clickListener.onClick(ScaleAnimatorImageView.this);
				}
				if (toggleListener != null) {
					KgLog.logErrorWithTag("wwhLogRecent", "----click Count :" + clickCount);
					clickCount = 0;
					toggleListener.onClick(ScaleAnimatorImageView.this);
				}
			}
		}
	};
	/**
	 * When true, performClick shows the drawable for the opposite of the current favored value,
	 * before any toggle happens.
	 */
	boolean useImageSwap = true;
	/**
	 * Updated only while a colorListener is set. It records whether the drawable now shown is
	 * favDrawable.
	 */
	public boolean currentFav = false;
	public ScaleAnimatorImageView(Context context) {
		super(context);
		favResId = KuqunResources.drawable.default_fav_icon;
		normalResId = KuqunResources.drawable.default_normal_icon;
		init();
	}

	public ScaleAnimatorImageView(Context context, AttributeSet attr) {
		super(context, attr);

		// The attributes override the default icons and the tint options. The TypedArray is
		// recycled before init reads the resolved fields.
		TypedArray ta = getContext().obtainStyledAttributes(attr, KuqunResources.styleable.ScaleAnimatorImageView);

		favResId = ta.getResourceId(KuqunResources.styleable.ScaleAnimatorImageView_favSrc, KuqunResources.drawable.default_fav_icon);
		normalResId = ta.getResourceId(KuqunResources.styleable.ScaleAnimatorImageView_normalSrc, KuqunResources.drawable.default_normal_icon);
		useSkinTint = ta.getBoolean(KuqunResources.styleable.ScaleAnimatorImageView_useSkinTint, false);
		tintColor = ta.getColor(KuqunResources.styleable.ScaleAnimatorImageView_tintColor, Color.WHITE);
		useColorTint = ta.getBoolean(KuqunResources.styleable.ScaleAnimatorImageView_useColorTint, false);
		alphaEnabled = ta.getBoolean(KuqunResources.styleable.ScaleAnimatorImageView_alphaEnabled, true);
		ta.recycle();

		init();
	}

	/**
	 * Must run after favResId and normalResId are set, as both constructors do. mutate gives each
	 * drawable its own state, so the colour filter is not shared with other users of the same
	 * resource. Skin tint takes precedence over useColorTint, and the favourite drawable is never
	 * tinted.
	 */
	public void init() {
		setClickable(true);

		favDrawable = getResources().getDrawable(favResId).mutate();

		normalDrawable = getResources().getDrawable(normalResId).mutate();
		if (useSkinTint) {
			normalDrawable.setColorFilter(SkinManager2.getInstance().getColor(YSSkinColorType.BASIC_WIDGET), PorterDuff.Mode.SRC_ATOP);
		} else if (useColorTint) {
			normalDrawable.mutate();
			normalDrawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
		}
		clickAnimation = AnimationUtils.loadAnimation(getContext(), KuqunResources.anim.click_scale);
		setImageDrawable(normalDrawable);
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		if (accessibilityHelper != null) {
			accessibilityHelper.onImageChanged();
		}
	}

	@Override
	public void setImageBitmap(android.graphics.Bitmap bm) {
		super.setImageBitmap(bm);
		if (accessibilityHelper != null) {
			accessibilityHelper.onImageChanged();
		}
	}

	@Override
	public void draw(Canvas canvas) {
		if (accessibilityHelper != null) {
			accessibilityHelper.onDraw(canvas);
		}
		super.draw(canvas);
	}

	public void setClickListener(View.OnClickListener listener) {
		clickListener = listener;
	}

	/**
	 * Sets the state directly without going through performClick, so no click or toggle listener
	 * fires. The content description follows the state for accessibility.
	 */
	public void setFav(boolean hasFav) {
		KgLog.logErrorWithTag("wwhFav", "hasFav : " + hasFav);

		favored = hasFav;

		if (hasFav) {
			setImageDrawable(favDrawable);
			setContentDescription(getResources().getString(KuqunResources.string.fav_checked_description));
		} else {
			setImageDrawable(normalDrawable);
			setContentDescription(getResources().getString(KuqunResources.string.fav_unchecked_description));
		}
		notifyFavChanged();
	}

	/**
	 * Overridable hook called after every setFav. It is empty here.
	 */
	public void notifyFavChanged() {

	}

	/**
	 * Re-applies the tint to the normal drawable and then shows the drawable that matches favored.
	 * When skin tint is off, tintColor (white by default) is applied.
	 */
	private void refreshDrawable() {
		if (normalDrawable == null) {
			normalDrawable = getResources().getDrawable(normalResId);
		}

		if (useSkinTint) {
			normalDrawable.setColorFilter(SkinManager2.getInstance().getColor(YSSkinColorType.BASIC_WIDGET), PorterDuff.Mode.SRC_ATOP);
		} else {
			normalDrawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
		}

		if (favored) {
			setImageDrawable(favDrawable);
		} else {

			setImageDrawable(normalDrawable);
		}
	}

	/**
	 * Returning false while the view is not clickable drops every touch. This covers the window
	 * between an accepted click and clickHandler re-enabling the view.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		return isClickable() && super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Subclass hook. Returning true consumes the touch without any alpha change or click.
		if (isTouchBlocked()) {
			return true;
		}

		if (KgLog.debugEnabled) {
			Log.d("wufuqin", "onTouchEvent: useappha" + alphaEnabled);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The press dim to 0.3 alpha is applied only for logged-out users.
			if (!UserInfoHelper.isLoggedIn()) {
				if (shouldAnimateAlpha() && alphaEnabled) {

					setAlpha(0.3f);
				}
			}

			break;
		case MotionEvent.ACTION_CANCEL:
			if (shouldAnimateAlpha() && alphaEnabled) {
				setAlpha(1f);
			}
			break;
		case MotionEvent.ACTION_UP:
			// The click fires on any ACTION_UP, wherever the finger is lifted.
			performClick();
			break;
		}

		// Returning true for every action keeps the rest of the gesture coming to this view.
		return true;
	}

	@Override
	public boolean performClick() {
		// With the default shouldAnimateAlpha, the alpha goes back to 1 when alphaEnabled is true.
		// A subclass returning false gets 1 only for a logged-in user with favored false, and 0.5
		// otherwise.
		if (shouldAnimateAlpha()) {
			if (alphaEnabled) {
				setAlpha(1f);
			}
		} else {
			if (UserInfoHelper.isLoggedIn() && !favored) {
				if (alphaEnabled) {
					setAlpha(1f);
				}
			} else {
				setAlpha(0.5f);
			}
		}
		final long clickElapsedRealtime = SystemClock.elapsedRealtime();
		if (KgLog.debugEnabled) {
			KgLog.logDebugWithTag("hch-clicktime", "time = " + (clickElapsedRealtime - lastClickTime) + " lastClickTime = " + lastClickTime);
		}
		// Example: if the last accepted click was at 10000 ms, a click at 10600 is dropped because
		// the gap of 600 is not over 1000, and only the accessibility event is sent. A click at
		// 11200 is accepted.
		if (clickElapsedRealtime - lastClickTime > clickInterval || forceClick) {
			lastClickTime = clickElapsedRealtime;

			if (preClickListener != null) {
				preClickListener.onClick(this);
			}

			// The tag is captured before any listener runs, so a listener cannot change what is
			// passed on.
			Object tag = getTag();
			// Logged-out path: favored flips with no image swap, animation, disabling or delay,
			// and onToggle is not called.
			if (!UserInfoHelper.isLoggedIn()) {
				favored = !favored;
				setClickable(true);
				if (clickListener != null) {
					clickListener.onClick(this);
				}
				if (toggleListener != null) {
					KgLog.logErrorWithTag("wwhLogRecent", "----click Count :" + clickCount);
					clickCount = 0;
					setTag(tag);
					toggleListener.onClick(this);
				}
				return true;
			}

			if (useImageSwap) {
				// The choice uses favored before the toggle: false shows favDrawable. The swap
				// happens even when isToggleable is false and favored stays unchanged.
				setImageDrawable(favored ? normalDrawable : favDrawable);
			}

			// 后置的点击事件
			if (postClickListener != null) {
				postClickListener.onClick(this);
			}

			// Flipping the state before onToggle means the listener receives the new state.
			if (isToggleable()) {
				favored = !favored;
			}

			if (toggleListener != null) {
				toggleListener.onToggle(this, tag, favored);
			}
			if (!skipDelay) {
				startAnimation(clickAnimation);
			}

			// With the default true, the view stays unclickable until clickHandler runs, which is
			// about sendDelay milliseconds later.
			if (shouldDisableAfterClick()) {
				setClickable(false);
			}

			clickCount++;
			// Clearing first keeps at most one delivery pending, so rapid forced clicks collapse
			// into a single onClick.
			clickHandler.removeMessages(messageWhat);
			Message msg = clickHandler.obtainMessage();
			msg.what = messageWhat;
			msg.obj = tag;
			if (tagProvider != null) {
				msg.obj = tagProvider.provideTag();
			}

			// A delay of 0 still goes through the handler, so delivery happens on a later
			// message-loop pass.
			clickHandler.sendMessageDelayed(msg, isSkipDelay() ? 0 : getSendDelay());
		}

		// Sent for every performClick call, including clicks dropped by the throttle.
		sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);

		return true;
	}

	/**
	 * Subclass hook that picks which alpha rule performClick and onTouchEvent use.
	 */
	public boolean shouldAnimateAlpha() {
		return true;
	}

	/**
	 * 子类在点击后可以不可点击
	 */
	public boolean shouldDisableAfterClick() {
		return true;
	}

	/**
	 * 子类用于在触摸时拦截这次事件
	 * 
	 * @return 应当拦截返回true
	 */
	public boolean isTouchBlocked() {
		return false;
	}

	public boolean isToggleable() {
		return toggleable;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public void updateSkin() {
		refreshDrawable();

	}

	public boolean isSkipDelay() {
		return skipDelay;
	}

	public long getSendDelay() {
		return sendDelay;
	}

	private TagProvider tagProvider;

	public interface TagProvider {
		Object provideTag();
	}

	ColorStateListener colorListener;

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);

		if (colorListener != null) {
			currentFav = drawable == favDrawable;
			colorListener.onStateChanged(drawable == favDrawable);
		}

		if (accessibilityHelper != null) {
			accessibilityHelper.onImageChanged();
		}

	}

	public interface ColorStateListener {
		void onStateChanged(boolean favState);
	}
}
