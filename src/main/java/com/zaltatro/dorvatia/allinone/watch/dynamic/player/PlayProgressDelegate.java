/*
 * Drives a video player's progress UI: a play button, a seek bar and position and duration texts
 * found in a bound view. setPlayManager must follow bindView, because it writes to those widgets.
 * It reads the duration, sizes the seek bar in whole seconds and starts a ticker that re-reads the
 * position every 1000 ms through ThreadUtils. Dragging the bar stops the ticker and reports the
 * release point to ProgressListener as a 0 to 1 fraction. Ticking restarts only through
 * setPendingSeek, resumePlayback or setPlayManager.
 */
package com.zaltatro.dorvatia.allinone.watch.dynamic.player;

import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.player.MvPlayManager;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;
import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils;
import com.zaltatro.dorvatia.allinone.watch.dynamic.DynamicPlayCallback;

public class PlayProgressDelegate extends Delegate {

    private DynamicPlayCallback callback;
    private ImageView playButton;
    private TextView positionText, durationText;
    private SeekBar seekBar;
    private MvPlayManager playManager;
    private boolean paused;
    /** 是否正在拖拽SeekBar */
    private boolean tracking;
    /** 拖到的位置; 大于0时, 播放位置等于它时不刷新时间文本 */
    private long pendingSeekMs;
    private boolean started;
    private long durationMs;
    private ProgressListener progressListener;
    private Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            // stopProgressTicker removes queued runs, and paused ends a run that has already
            // started, because returning here skips the repost below.
            if (paused || isActivityUnavailable() || playManager == null) return;
            long posMs = playManager.getPlayPositionMs();
            // Uses the duration captured in setPlayManager, and asks the player on each tick only
            // while that value is zero or negative.
            long durationMs = PlayProgressDelegate.this.durationMs > 0 ? PlayProgressDelegate.this.durationMs : playManager.getPlayDurationMs();
            seekBar.setProgress(toProgress(posMs, durationMs, seekBar.getMax()));
            // While a seek is pending, a tick that reads exactly the pending position leaves the
            // time text as it is.
            if (pendingSeekMs <= 0 || posMs != pendingSeekMs) updateTimeText(posMs, durationMs);
            ThreadUtils.postDelayed(this, 1000);
        }
    };

    public PlayProgressDelegate(Activity activity, DynamicPlayCallback callback) {
        super(activity);
        this.callback = callback;
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        initViews(view);
    }

    private void initViews(View view) {
        playButton = view.findViewById(AppResources.IdRes.playButton);
        positionText = view.findViewById(AppResources.IdRes.positionText);
        durationText = view.findViewById(AppResources.IdRes.durationText);
        seekBar = view.findViewById(AppResources.IdRes.seekBar);
        seekBar.setPadding(0, 0, 0, 0);

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickThrottle.tryAcquire1000ms()) return;
                if (progressListener != null) progressListener.onPlayClick();
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // The last progress seen, including values the ticker sets, not only user moves; it is
            // 0 if the bar never changed.
            int progress;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                this.progress = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tracking = true;
                // The ticker is stopped so its setProgress calls do not move the bar under the
                // finger.
                stopProgressTicker();
                if (callback != null) {
                    callback.onSeekTracking(0);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tracking = false;
                // The released fraction is progress over max: 62 of 125 reports 0.496.
                if (progressListener != null && progress >= 0) progressListener.onSeek(progress * 1f / seekBar.getMax());
                if (callback != null) {
                    callback.onSeekTracking(1);
                }
            }

        });
        // 把SeekBar上下100px范围内的触摸转发给SeekBar
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Rect seekBarRect = new Rect();
                seekBar.getHitRect(seekBarRect);
                if (event.getY() >= seekBarRect.top - 100 && event.getY() <= seekBarRect.bottom + 100
                        && event.getX() >= seekBarRect.left && event.getX() <= seekBarRect.right) {
                    // The event is rebuilt with x moved into the bar's own coordinates and kept
                    // within 0..width, and y fixed at top plus half the height. For example, a bar
                    // at left 20 receiving x 170 gets x 150.
                    float y = seekBarRect.top + seekBarRect.height() / 2;
                    float x = event.getX() - seekBarRect.left;
                    if (x < 0) {
                        x = 0;
                    } else if (x > seekBarRect.width()) {
                        x = seekBarRect.width();
                    }
                    MotionEvent mockEvent = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(), x, y, event.getMetaState());
                    boolean handled = seekBar.onTouchEvent(mockEvent);
                    // An event from MotionEvent.obtain must be recycled; the original event is not
                    // changed.
                    mockEvent.recycle();
                    return handled;
                }
                return false;
            }
        });

        // hideSeekBar hides the whole bound view, not only the bar.
        if (FactoryProvider.isHostMode() && !FAConstant.isProgressBarEnabled()) {
            hideSeekBar();
        }
    }

    public void setPlayManager(MvPlayManager playManager) {
        if (playManager != null) {
            this.playManager = playManager;
            playButton.setImageResource(AppResources.DrawableRes.playingIcon);
            durationMs = playManager.getPlayDurationMs();
            updateTimeText(playManager.getPlayPositionMs(), durationMs);
            // Max is the duration in whole seconds, so 125000 ms gives 125.
            seekBar.setMax((int) durationMs / 1000);
            seekBar.setProgress(toProgress(this.playManager.getPlayPositionMs(), durationMs, seekBar.getMax()));
            startProgressTicker();
            if (callback != null) {
                callback.onPlayerAttached();
            }
        }
        // A null manager changes nothing and sends no callbacks; onPlayerAttached fires before
        // onVideoInfo.
        if (callback != null && playManager != null) {
            callback.onVideoInfo(playManager.getPlayDurationMs(), playManager.getVideoWidth(), playManager.getVideoHeight());
        }
    }

    public void updateTimeText(long positionMs, long durationMs) {
        if (positionText != null && durationText != null) {
            // 总长度是否达到1小时
            boolean detailMinute = durationMs >= 1000L * 60 * 60;
            positionText.setText(TimeUtils.formatDuration(positionMs, detailMinute));
            durationText.setText(TimeUtils.formatDuration(durationMs, detailMinute));
        }
        if (positionMs == 0) {
            started = false;
        }
    }

    /**
     * Same effect as pausePlayback: ticking stops and the paused icon shows, and playManager is
     * not touched.
     */
    public void onPlayClick() {
        stopProgressTicker();
        playButton.setImageResource(AppResources.DrawableRes.pausedIcon);
    }

    /** 只暂停播放进度相关的UI更新 */
    public void pausePlayback() {
        stopProgressTicker();
        playButton.setImageResource(AppResources.DrawableRes.pausedIcon);
    }

    /** 只继续播放进度相关的UI更新 */
    public void resumePlayback() {
        startProgressTicker();
        playButton.setImageResource(AppResources.DrawableRes.playingIcon);
    }

    public void setPendingSeek(final long pendingMs) {
        // After the 100 ms delay the pending position is stored before the ticker restarts, so the
        // first new tick already uses it.
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 100ms之后设置拖到位置并恢复进度刷新
                pendingSeekMs = pendingMs;
                startProgressTicker();
            }
        }, 100);

    }

    private void startProgressTicker() {
        paused = false;
        // Posted with no delay, so the first update does not wait a second.
        ThreadUtils.post(progressTicker);
    }

    private void stopProgressTicker() {
        ThreadUtils.removeCallbacks(progressTicker);
        paused = true;
    }

    @Override
    public void destroy() {
        super.destroy();
        // Keeps the ticker from reposting itself after teardown.
        stopProgressTicker();
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void hideSeekBar() {
        if (view != null && view.getVisibility() == View.VISIBLE) {
            // INVISIBLE keeps the view's layout space, so nearby views do not move.
            view.setVisibility(View.INVISIBLE);
        }
    }

    public void showSeekBar() {
        if (view != null && view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public boolean isTracking() {
        return tracking;
    }

    private static int toProgress(long positionMs, long durationMs, int seekBarScale) {
        // Computed in float: 62500 / 125000 = 0.5, times 125 is 62.5, and the int cast gives 62.
        return (int) (1f * positionMs / durationMs * seekBarScale);
    }

    public interface ProgressListener {
        void onPlayClick();

        void onSeek(float progress);
    }

}
