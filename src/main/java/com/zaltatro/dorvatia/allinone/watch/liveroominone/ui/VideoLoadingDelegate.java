/*
 * Adds one centred loading view to the bound container and drives it with a polling loop.
 * onInitData shows the view and posts readyCheck, which every interval asks the video surface's
 * stream controller whether it is ready. If it is, the view is hidden; otherwise the check posts
 * itself again. hideLoading clears the flag and removes pending posts, so stream close, reset and
 * destroy all end the loop. Nothing shows unless bindView was given a ViewGroup first, because
 * showLoading needs the view.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zaltatro.dorvatia.allinone.redloading.ui.FACommonLoadingView;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.StreamController;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.VideoSurfaceProvider;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;

/**
 * The spinner over one room's video: it shows while the room's data and stream load and goes
 * away once the room's stream controller has its first frame, or when the stream closes.
 */
public class VideoLoadingDelegate extends ResettableMediaDelegate {
    /**
     * Poll period: a stream that becomes ready is noticed up to this long afterwards.
     */
    private static final long CHECK_INTERVAL_MS = 500L;

    private FACommonLoadingView loadingView;
    private boolean loading;

    private final Runnable readyCheck = new Runnable() {
        @Override
        public void run() {
            // Stops a check that was already queued when loading ended or the activity went away.
            if (!loading || isActivityUnavailable()) {
                return;
            }
            StreamController controller = getStreamController();
            // A missing surface or controller counts as not ready, so polling goes on.
            if (controller != null && controller.isReady()) {
                hideLoading();
            } else if (loadingView != null) {
                loadingView.postDelayed(this, CHECK_INTERVAL_MS);
            }
        }
    };

    public VideoLoadingDelegate(Activity activity, LiveRoomHost host) {
        super(activity, host);
    }

    /** Holds no subscriptions. */
    @Override
    protected boolean needsEventBus() {
        return false;
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        // The null check stops a second bindView from adding a second spinner.
        if (view instanceof ViewGroup && loadingView == null) {
            loadingView = new FACommonLoadingView(view.getContext());
            loadingView.setVisibility(View.GONE);
            ((ViewGroup) view).addView(loadingView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }

    private StreamController getStreamController() {
        // A null media or a null surface gives a null controller instead of throwing.
        VideoSurfaceProvider surface = media != null ? media.getVideoSurface() : null;
        return surface != null ? surface.getStreamController() : null;
    }

    /** The room starts loading. */
    @Override
    public void onInitData() {
        super.onInitData();
        showLoading();
    }

    private void showLoading() {
        if (loadingView == null) {
            return;
        }
        loading = true;
        loadingView.setVisibility(View.VISIBLE);
        loadingView.startAnimation();
        // Removing before posting means a repeated onInitData runs only one polling loop.
        loadingView.removeCallbacks(readyCheck);
        loadingView.postDelayed(readyCheck, CHECK_INTERVAL_MS);
    }

    private void hideLoading() {
        loading = false;
        if (loadingView == null) {
            return;
        }
        loadingView.removeCallbacks(readyCheck);
        loadingView.stopAnimation();
        loadingView.setVisibility(View.GONE);
    }

    public void onStreamClosed() {
        hideLoading();
    }

    @Override
    public void onReset() {
        super.onReset();
        hideLoading();
    }

    @Override
    public void destroy() {
        // Also stops the animation and drops queued checks, so no posted check runs after the
        // delegate is destroyed.
        super.destroy();
        hideLoading();
    }
}
