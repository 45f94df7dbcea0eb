/*
 * Drives the playback controls of a video page: the seek bar, a time readout, a touch layer and a
 * play button. initViews must be called to find the bar, the time views and the layer and to
 * install their listeners; bindView only finds the play button. Player progress arrives through
 * updateProgress unless the user is dragging. A drag, either on the bar or sideways on the layer,
 * restyles the bar, shows the time and sends messages 34, 33 (carrying a fraction) and 35 to the
 * host callback; a tap on the layer sends 36. Five seconds after a drag ends, hideRunnable returns
 * the bar to its compact default style, and pause, stop and reset cancel that timer and restore
 * the style at once.
 */
package com.zaltatro.dorvatia.modul.video.delegate;

import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils;
import com.zaltatro.dorvatia.modul.video.ui.BaseVideoPlayFragment;
import com.zaltatro.dorvatia.modul.video.widget.VideoSeekBar;

/**
 * 视频播放控制视图
 */

public class VideoControllerDelegate extends BaseVideoDelegate {
    private View rootView;
    private VideoSeekBar seekBar;
    private View timeLayout;
    private TextView progressText;
    private TextView lengthText;
    private View masterLayout;
    private ImageView playButton;
    /**
     * True from onStartTrackingTouch until onStopTrackingTouch; while it is set, player updates
     * are ignored so they don't pull the thumb from under the finger, and progress changes refresh
     * the time text.
     */
    private boolean tracking;

    /**
     * The system's scaled touch slop; a sideways movement on the layer larger than this turns the
     * touch into a drag.
     */
    private float touchSlop;
    /**
     * Only the value 1 counts as portrait. Portrait adds a 5dp bottom margin to the bar and sets
     * the layer height to 50dp.
     */
    private int mode;

    public VideoControllerDelegate(BaseVideoPlayFragment fragment, Handler.Callback callback, int mode) {
        super(fragment, callback);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        this.mode = mode;
    }

    /**
     * Posted 5000 ms after a drag ends, to bring the bar back to the compact style; a new drag
     * cancels it.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            resetSeekBarStyle();
        }
    };

    @Override
    public void bindView(View rootView) {
        super.bindView(rootView);
        findPlayButton(rootView);

    }

    /**
     * Max is set before progress because a SeekBar clamps progress to its current max: with an old
     * max of 100, setting progress 250 first would stop at 100 before the max became 300.
     */
    public void updateProgress(int progress, int max) {
        if (!tracking && seekBar != null) {
            seekBar.setMax(max);
            seekBar.setProgress(progress);
        }
    }

    /**
     * The compact look: default background, no thumb and no side margins, which differs from both
     * the dragging style and the short style left after a drag.
     */
    private void resetSeekBarStyle() {
        if (seekBar == null) {
            return;
        }
        seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.fa_video_seekbar_default_bg));
        seekBar.setThumb(null);
        setSeekBarMargin(0);
    }

    /**
     * bringToFront puts the layer above its siblings, so it receives the touches that the listener
     * forwards to the bar.
     */
    public void showControls() {
        if (masterLayout != null) {
            masterLayout.setVisibility(View.VISIBLE);
            masterLayout.bringToFront();
        }
        if (seekBar != null) {
            seekBar.setVisibility(View.VISIBLE);
        }
    }

    /** Hides what showControls shows: the control layer and the seek bar. */
    public void hide() {
        if (masterLayout != null) {
            masterLayout.setVisibility(View.GONE);
        }
        if (seekBar != null) {
            seekBar.setVisibility(View.GONE);
        }
    }

    /**
     * Both setup steps need the views found here; each returns early if the seek bar is missing
     * from the layout.
     */
    public void initViews(View rootView) {
        this.rootView = rootView;
        seekBar = rootView.findViewById(R.id.fa_mv_controller_seekbar);
        timeLayout = rootView.findViewById(R.id.fa_mv_controller_layout_time);
        progressText = rootView.findViewById(R.id.fa_mv_controller_progress_text);
        lengthText = rootView.findViewById(R.id.fa_mv_controller_length_text);
        masterLayout = rootView.findViewById(R.id.fa_master_layout);
        setupSeekBar();
        setupMasterLayout();
    }

    public void setupSeekBar() {
        if (seekBar == null) {
            return;
        }
        // Portrait mode only; the cast assumes the bar sits in a RelativeLayout.
        if (isPortrait()) {
            ((RelativeLayout.LayoutParams) seekBar.getLayoutParams()).bottomMargin = DisplayUtils.dpToPx(getContext(), 5.0F);
        }
        seekBar.setPadding(0, 0, 0, 0);
        seekBar.setClickable(false);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Holds the last value seen in onProgressChanged, so onStopTrackingTouch knows where
            // the drag ended.
            int progress;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                this.progress = progress;
                if (tracking) {
                    updateTimeText(progress, seekBar.getMax());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tracking = true;
                // The pending restore is cancelled so that it cannot collapse the bar in the
                // middle of a drag.
                ThreadUtils.removeCallbacks(hideRunnable);
                VideoControllerDelegate.this.seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.fa_video_seekbar_draging_bg));
                VideoControllerDelegate.this.seekBar.setThumb(getResources().getDrawable(R.drawable.fa_video_seekbar_draging_thumb));
                setSeekBarMargin(DisplayUtils.dpToPx(getContext(), 5.0F));
                sendMessage(Delegate.createMessage(34));
                timeLayout.setVisibility(View.VISIBLE);
                updateTimeText(seekBar.getProgress(), seekBar.getMax());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tracking = false;
                VideoControllerDelegate.this.seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.fa_video_seekbar_bg));
                VideoControllerDelegate.this.seekBar.setThumb(getResources().getDrawable(R.drawable.fa_video_seekbar_thumb));
                setSeekBarMargin(0);
                // The target is sent as a fraction of max, for example progress 30 of max 120
                // gives 0.25 in message 33; message 35 follows in every case.
                if (progress >= 0) {
                    sendMessage(Delegate.createMessageWithObject(33, (float) progress / seekBar.getMax()));
                }
                sendMessage(Delegate.createMessage(35));
                timeLayout.setVisibility(View.GONE);
                // Removing before posting leaves exactly one pending restore, five seconds after
                // the last drag.
                ThreadUtils.removeCallbacks(hideRunnable);
                ThreadUtils.postDelayed(hideRunnable, 5000L);
            }
        });
    }

    public void setupMasterLayout() {
        if (seekBar == null || masterLayout == null) {
            return;
        }
        if (isPortrait()) {
            ((RelativeLayout.LayoutParams) masterLayout.getLayoutParams()).height = DisplayUtils.dpToPx(getContext(), 50.0F);
        }
        // DOWN records x, clears moved and passes the event to the layer itself, so a tap can
        // still become a click. MOVE marks a drag once the slop is passed. UP or CANCEL without a
        // drag goes back to the layer so that onClick fires. Once a drag has started, every event
        // is forwarded to the bar.
        masterLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = (int) event.getX();
                        moved = false;
                        return masterLayout.onTouchEvent(event);
                    case MotionEvent.ACTION_MOVE:
                        // For example, with a slop of 24px and downX 100, x 130 gives 30 > 24,
                        // which marks a drag; x 120 gives 20 and does not.
                        if (Math.abs((int) (event.getX() - downX)) > touchSlop) {
                            moved = true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (!moved) {
                            return masterLayout.onTouchEvent(event);
                        }
                        break;
                }
                // 拖动时把事件转交给进度条，纵坐标取进度条中线
                if (moved && seekBar != null) {
                    // The hit rect gives the bar's bounds in its parent; subtracting rect.left
                    // moves x into the bar's own coordinates, so an event at 340 with left 40
                    // becomes 300.
                    Rect rect = new Rect();
                    seekBar.getHitRect(rect);

                    MotionEvent newEvent = MotionEvent.obtain(event.getDownTime(),
                            event.getEventTime(),
                            event.getAction(),
                            event.getX() - rect.left,
                            rect.top + rect.height() / 2f,
                            event.getMetaState());

                    boolean handled = seekBar.onTouchEvent(newEvent);
                    // The copy made with obtain is recycled after the bar has handled it.
                    newEvent.recycle();
                    return handled;
                }
                // Moves still inside the slop are consumed here and reach neither the layer nor
                // the bar.
                return true;
            }
        });
        masterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ClickThrottle drops taps it does not allow; other taps send message 36.
                if (!ClickThrottle.isClickAllowed()) return;
                sendMessage(Delegate.createMessage(36));
            }
        });
    }

    /**
     * Gesture state for the layer's touch listener, shared across the events of one gesture and
     * reset on each DOWN.
     */
    private int downX = 0;
    boolean moved = false;

    /**
     * The same margin is used on both sides, and the params are set again so the layout picks up
     * the change.
     */
    public void setSeekBarMargin(int margin) {
        if (seekBar != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) seekBar.getLayoutParams();
            layoutParams.leftMargin = margin;
            layoutParams.rightMargin = margin;
            seekBar.setLayoutParams(layoutParams);
        }
    }

    public void updateTimeText(int progress, int max) {
        if (progressText != null && lengthText != null) {
            // Both values are multiplied by 1000 before formatting; the hour flag turns on at a
            // max of 3600, so 3599 formats without hours and 3600 with them.
            progressText.setText(TimeUtils.formatTime(progress * 1000L, max >= 60 * 60));
            lengthText.setText(TimeUtils.formatTime(max * 1000L, max >= 60 * 60));
        }
    }

    private void findPlayButton(View rootView) {
        playButton = rootView.findViewById(R.id.fa_mv_controller_play_btn);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause clears the overlay, the time readout, the bar style and the pending restore, so a
        // paused page shows the idle look.
        hideOverlay();
        if (timeLayout != null) {
            timeLayout.setVisibility(View.GONE);
        }
        resetSeekBarStyle();
        ThreadUtils.removeCallbacks(hideRunnable);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Same cleanup as onPause, in a different order; the steps don't depend on each other.
        hideOverlay();
        ThreadUtils.removeCallbacks(hideRunnable);
        resetSeekBarStyle();
        if (timeLayout != null) {
            timeLayout.setVisibility(View.GONE);
        }
    }

    /** Back to the idle look, as on pause: no overlay or time, the compact bar, no pending restore. */
    public void reset() {
        hideOverlay();
        if (timeLayout != null) {
            timeLayout.setVisibility(View.GONE);
        }
        resetSeekBarStyle();
        ThreadUtils.removeCallbacks(hideRunnable);
    }

    public void hideOverlay() {
        // INVISIBLE keeps the button's space in the layout, unlike the GONE used for the bar and
        // layer in hide.
        if (playButton != null && playButton.getVisibility() == View.VISIBLE) {
            playButton.setVisibility(View.INVISIBLE);
        }
    }

    public void showOverlay() {
        if (playButton != null && playButton.getVisibility() != View.VISIBLE) {
            playButton.setVisibility(View.VISIBLE);
        }
    }

    private boolean isPortrait() {
        return mode == 1;
    }
}
