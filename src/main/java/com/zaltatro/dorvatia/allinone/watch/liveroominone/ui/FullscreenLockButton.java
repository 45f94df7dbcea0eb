/*
 * Shows, auto-hides and toggles a fullscreen lock ImageView, and flips a locked flag each time it
 * is clicked. Showing and hiding forward message 5211 with the new visibility, while a click
 * forwards 11016 with the new lock state and stores that state through
 * LiveRoomInOneStaticCache.setLandscapeLocked. A single hideRunnable posted through ThreadUtils
 * hides the button after 3000 ms, and show, hide, reset and onClick each remove it before going
 * on, so only one delayed hide is pending at a time. bindView must run first, because the other
 * methods skip their view work while lockButton is null. Deactivation and destruction go through
 * reset, which clears both the view and the lock state.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.BlpkReporter;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerFeatureSwitch;

public class FullscreenLockButton extends ResettableMediaDelegate implements View.OnClickListener {

    private ImageView lockButton;
    /**
     * Holds the state written to setLandscapeLocked at the end of onClick; reset sets it back to
     * false.
     */
    private boolean locked = false;

    /**
     * One shared instance, so removeCallbacks can cancel or restart a pending hide; it rechecks
     * the activity and the view because it runs 3000 ms after it is posted.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isActivityUnavailable() && lockButton != null) {
                forwardMessage(Delegate.createMessageWithObject(5211, false));
                lockButton.setVisibility(View.GONE);
            }
        }
    };

    public FullscreenLockButton(Activity activity, LiveRoomHost liveRoomHost) {
        super(activity, liveRoomHost);
    }

    @Override
    public void bindView(View view) {
        // A view that is not an ImageView is ignored and leaves lockButton as it was.
        if (view instanceof ImageView) {
            lockButton = (ImageView) view;
            lockButton.setOnClickListener(this);
        }

        // The margin is the lock_button_top_offset dimension, cut to int, plus 13 dp converted to
        // px; the cast needs the button's parent to be a RelativeLayout.
        if (ViewerFeatureSwitch.isZoomAllowed()) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) lockButton
                    .getLayoutParams();
            lp.topMargin = (int) (getContext2().getResources().getDimension(R.dimen.lock_button_top_offset))
                    + DisplayUtils.dip2px(getContext2(), 13);
            lockButton.setLayoutParams(lp);
        }
    }

    @Override
    public void onDestroy2() {
        // reset only clears state and hides the view, so running it from both onDestroy2 and
        // destroy ends in the same state.
        reset();
    }

    @Override
    public void destroy() {
        super.destroy();
        reset();
    }

    @Override
    public void onStateChanged(boolean isActive) {
        // Becoming inactive calls reset rather than hide, so the lock state and the cache are
        // cleared too.
        if (isActive) {
            show();
        } else {
            reset();
        }
    }

    public void show() {
        if (lockButton != null) {
            forwardMessage(createMessageWithObject(5211, true));
            lockButton.setVisibility(View.VISIBLE);
            // Removing before posting restarts the 3000 ms countdown instead of stacking hides;
            // the auto-hide is posted only while isArLiveTagsLimitEnabled is true, otherwise the
            // button stays until hide, toggle or reset.
            ThreadUtils.removeCallbacks(hideRunnable);
            if (LiveRoomInOneStaticCache.isArLiveTagsLimitEnabled()) {
                ThreadUtils.postDelayed(hideRunnable, 3000);
            }
        }
    }

    public void toggle() {
        if (lockButton != null) {
            // The current visibility decides the branch, so two toggles in a row return the button
            // to where it was.
            if (lockButton.getVisibility() == View.VISIBLE) {
                hide();
            } else {
                show();
            }
        }
    }

    public void hide() {
        if (lockButton != null) {
            forwardMessage(createMessageWithObject(5211, false));
            lockButton.setVisibility(View.GONE);
            ThreadUtils.removeCallbacks(hideRunnable);
        }
    }

    /**
     * Cancels the pending hide, clears the flag and the shared cache, then restores the unlock
     * icon and hides the view; the view steps are skipped if nothing was bound.
     */
    private void reset() {
        ThreadUtils.removeCallbacks(hideRunnable);
        locked = false;
        LiveRoomInOneStaticCache.setLandscapeLocked(false);
        if (lockButton != null) {
            lockButton.setImageResource(R.drawable.fullscreen_unlock_icon);
            lockButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Throttled clicks return before any state changes, so the icon, the flag and the cache
        // stay in step.
        if (!ClickThrottle.isClickAllowed()) {
            return;
        }

        if (lockButton == null) {
            return;
        }

        // Locking restarts the 3000 ms hide whatever isArLiveTagsLimitEnabled returns, unlike
        // show; unlocking cancels the hide so the button stays visible, and forwards 20502 after
        // 11016.
        if (!locked) {
            lockButton.setImageResource(R.drawable.fullscreen_lock_icon);
            locked = true;
            ThreadUtils.removeCallbacks(hideRunnable);
            ThreadUtils.postDelayed(hideRunnable, 3000);
            forwardMessage(createMessageWithObject(11016, true));
        } else {
            locked = false;
            lockButton.setImageResource(R.drawable.fullscreen_unlock_icon);
            ThreadUtils.removeCallbacks(hideRunnable);
            forwardMessage(createMessageWithObject(11016, false));
            forwardMessage(createMessage(20502));
        }

        // locked already holds the new state here, so "1" is logged after locking and "2" after
        // unlocking.
        StatisticsEvents.onEvent(getContext2(),
                FAStatisticsKey.fx_game_fullscreen_lock_click.getKey(),
                locked ? "1" : "2", null,
                BlpkReporter.INSTANCE.buildFullParams());
        LiveRoomInOneStaticCache.setLandscapeLocked(locked);
    }
}
