/*
 * Image view that plays a loading animation while it is attached and shown. After a configured
 * delay it tints itself and starts a FlashHelper. The first draw schedules a one-shot timer, and
 * its task posts to the view's UI handler. The tint is applied only if that timer is still the
 * current one. clearAnimation runs on detach and whenever the view is hidden; it cancels the timer
 * and the helper and removes the tint, so the next draw starts a fresh delay.
 */
package com.zaltatro.common.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.widget.flash.ConfigManager;
import com.zaltatro.common.widget.flash.DelayUtil;
import com.zaltatro.common.widget.flash.FlashHelper;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class LoadingImageView extends ImageView implements FlashHelper.Callback {

	private boolean animateOnAttach = true;
	
	@Override
	public int getStartDelay() {
		return 0;
	}
	
	@Override
	public long getInterval() {
		return 0;
	}

	public LoadingImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LoadingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoadingImageView(Context context) {
		super(context);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		if(animateOnAttach)
			startLoadingAnimation();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		clearAnimation();
	}
	
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		final boolean shown = isShown();
		// isShown also checks ancestors, so the animation stops when a parent is hidden even while
		// this view stays VISIBLE.
		if (visibility == View.INVISIBLE || visibility == View.GONE || !shown) {
			clearAnimation();
		} else {
			if(animateOnAttach)
				startLoadingAnimation();
		}
	}
	
	protected void startLoadingAnimation() {
		if (getVisibility() == View.VISIBLE) {
			Animation a = null;
			try {
				// A missing anim resource is logged and ignored, so the view stays still.
				a = AnimationUtils.loadAnimation(getContext(), KuqunResources.anim.loading);
			} catch(Resources.NotFoundException e) {
				KgLog.ignoreThrowable(e);
			}
			if(a != null)
				startAnimation(a);
		}
	}
	
	private Timer timer = null;
	private FlashHelper flashHelper = null;
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// timer stays non-null until stopTimer runs, so only the first draw after creation or
		// after a clear schedules the blink.
		if (timer == null) {
			startTimer();
		}
	}
	
	private void startTimer() {
		timer = new Timer();
		int second = DelayUtil.getDelaySeconds(ConfigManager.getInstance().getConfig());
		// The config gives the delay in seconds, so 3 becomes 3000 ms here.
		timer.schedule(new BlinkTask(),
				TimeUnit.SECONDS.toMillis(second));
		flashHelper = new FlashHelper(this);
	}

	private void stopTimer() {
		if(flashHelper != null) {
			flashHelper.stop();
			flashHelper = null;
		}
		
		if (timer != null) {
			timer.cancel();
			timer = null;
			clearColorFilter();
		}
	}

	@Override
	public void clearAnimation() {
		super.clearAnimation();
		stopTimer();
	}

	private class BlinkTask extends TimerTask {

		/**
		 * Set when the task is built, just after timer was assigned, so it names the timer that
		 * scheduled this task.
		 */
		private final Timer owner = timer;

		@Override
		public void run() {
			android.os.Handler handler = getHandler();
			// Without a handler the view is not attached, and the blink is dropped.
			if (handler == null) {
				return;
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					// A clear or a restart in the meantime has nulled or replaced timer, so a
					// stale task does nothing.
					if (timer != owner) {
						return;
					}
					setColorFilter(Color.parseColor("#FF6C00"));
					if (flashHelper != null) {
						flashHelper.start();
					}

				}
			});

		}

	}
	
	static class StopAnimationRunnable implements Runnable {

		LoadingImageView imageView;

		@Override
		public void run() {
			imageView.clearAnimation();
		}
		
	}
	
}
