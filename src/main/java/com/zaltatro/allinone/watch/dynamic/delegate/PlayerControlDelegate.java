/*
 * Binds the player's progress bar, play button and time labels inside a card view and turns
 * touches into messages for the host Handler callback. Dragging the SeekBar sets a tracking flag
 * that stops setSeekProgress from moving the bar and swaps the play button for the time row. On
 * release the chosen position is sent as a fraction of the maximum. A touch listener on the whole
 * card passes touches in a band around the bar on to the SeekBar. Controls are hidden on start,
 * stop and deactivate unless locked, and showControls does nothing when the device check and
 * sample check at the end of bindViews both hold.
 */
package com.zaltatro.allinone.watch.dynamic.delegate;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaltatro.common.skinpro.util.DeviceUtils;
import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.FontManager;
import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils;

public class PlayerControlDelegate extends BigCardDelegate {
    private View progressContainer;
    private ImageView playButton;
    private SeekBar seekBar;
    private TextView currentTimeText;
    private TextView totalTimeText;

    /**
     * lockControls sets this and nothing here clears it, so from then on hideControls does nothing
     * for the rest of this object's life.
     */
    private boolean controlsLocked;//是否锁定控制器

    /**
     * True between onStartTrackingTouch and onStopTrackingTouch; setSeekProgress and the progress
     * listener read it.
     */
    private boolean tracking;

    /**
     * 更新SeekBar进度
     *
     * @param pos      当前进度
     * @param duration 总时长
     */
    public void setSeekProgress(int pos, int duration) {
        // Player updates are ignored during a drag so the thumb stays under the finger. The max is
        // set before the progress so that SeekBar does not clamp the new position to an old,
        // smaller max.
        if (!tracking && seekBar != null) {
            seekBar.setMax(duration);
            seekBar.setProgress(pos);
        }
    }

    public PlayerControlDelegate(Activity activity, Handler.Callback callback) {
        super(activity, callback);
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        bindViews(view);
    }

    private void bindViews(View view) {
        progressContainer = view.findViewById(ResourceIds.IdRes.player_progress_layout);
        playButton = view.findViewById(ResourceIds.IdRes.player_play_button);
        currentTimeText = view.findViewById(ResourceIds.IdRes.player_current_time);
        totalTimeText = view.findViewById(ResourceIds.IdRes.player_total_time);
        seekBar = view.findViewById(ResourceIds.IdRes.player_seek_bar);
        // Padding is zeroed so the track fills the hit rect that the card's touch listener maps x
        // into.
        seekBar.setPadding(0, 0, 0, 0);

        // Starting state is the time row hidden and the play button shown; a drag swaps them and
        // release swaps them back.
        progressContainer.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);

        Typeface tf = FontManager.getInstance(getActivity()).getAkrobatTypeface();
        currentTimeText.setTypeface(tf);
        totalTimeText.setTypeface(tf);

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps the throttle refuses are dropped before message 3 is sent.
                if(!ClickThrottle.tryAcquire500ms()){
                    return;
                }
                sendMessage(Delegate.createMessage(3));
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Holds the last progress from any source, player updates included; on release it is
            // used to work out the seek fraction.
            int lastProgress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                this.lastProgress = progress;//记录变更的进度
                // The time labels follow the thumb only while dragging; player-driven changes do
                // not update them here.
                if (tracking) {
                    updateTimeText(progress, seekBar.getMax());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tracking = true;
                progressContainer.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.GONE);
                updateTimeText(seekBar.getProgress(), seekBar.getMax());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tracking = false;
                // Example: lastProgress 30 with a max of 120 sends 0.25 as message 4.
                if (lastProgress >= 0) {
                    //计算seek到的进度占比
                    float x = (float) lastProgress / seekBar.getMax();
                    sendMessage(Delegate.createMessageWithObject(4, x));
                }
                progressContainer.setVisibility(View.GONE);
                playButton.setVisibility(View.VISIBLE);
            }
        });

        view.setOnTouchListener(new View.OnTouchListener() {
            boolean touching = false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the controls are hidden the card lets all touches pass.
                if (!isControlsVisible()) {
                    return false;
                }
                Rect frame = new Rect();
                seekBar.getHitRect(frame);
                // A touch is captured when it lies within the bar's horizontal span and no more
                // than 100 pixels above or below it. Once a down or move has been captured, later
                // events are forwarded wherever they land, until an up or cancel clears touching.
                if (touching || (event.getY() >= (frame.top - 100) && event.getY() <= (frame.bottom + 100)
                        && event.getX() >= frame.left && event.getX() <= frame.right)) {
                    touching = (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE);
                    // The forwarded event is placed on the bar's vertical centre, with x made
                    // relative to the bar and clamped to its width. Example: left 40, width 600
                    // and raw x 700 give 600.
                    float y = frame.top + frame.height() / 2;
                    float x = event.getX() - frame.left;
                    if (x < 0) {
                        x = 0;
                    } else if (x > frame.width()) {
                        x = frame.width();
                    }

                    // obtain builds a new pooled event in the bar's own coordinates; this code
                    // owns it and recycles it after use, and the original event is left as it was.
                    event = MotionEvent.obtain(event.getDownTime(), event.getEventTime(),
                            event.getAction(), x, y, event.getMetaState());
                    boolean handled = seekBar.onTouchEvent(event);
                    event.recycle();
                    return handled;
                }

                return false;
            }
        });
        // This is the same condition that makes showControls return early, so on such devices the
        // controls start hidden and stay hidden, even after lockControls.
        if (DeviceUtils.isSupportedDevice() && !FAConstant.isMvPlayerSampleHit()) {
            hideControls();
        }
    }

    /**
     * 显示时间文本
     */
    public void updateTimeText(int position, int duration) {
        if (currentTimeText == null || totalTimeText == null) {
            return;
        }
        // Both labels use one hour flag based on the duration, so current and total share a
        // format; each value is multiplied by 1000 before formatting.
        currentTimeText.setText(TimeUtils.formatTime(position * 1000L, duration >= 3600000));
        totalTimeText.setText(TimeUtils.formatTime(duration * 1000L, duration >= 3600000));
    }

    public void showPlayIcon() {
        playButton.setImageResource(ResourceIds.DrawableRes.player_ic_play);
    }

    public void showPauseIcon() {
        playButton.setImageResource(ResourceIds.DrawableRes.player_ic_pause);
    }

    @Override
    public void deactivate() {
        super.deactivate();
        hideControls();
        // Deactivating also restores the play button and hides the time row, so no half-finished
        // drag UI is left behind.
        progressContainer.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void markStarted() {
        super.markStarted();
        hideControls();
        progressContainer.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void markStopped() {
        super.markStopped();
        hideControls();
    }

    /**
     * 隐藏控制器
     */
    public void hideControls() {
        // Locked controls keep whatever visibility they have.
        if (controlsLocked) {
            return;
        }
        // INVISIBLE rather than GONE keeps the card's layout space while hiding it.
        if (view != null && view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 显示控制器
     */
    public void showControls() {
        if (DeviceUtils.isSupportedDevice() && !FAConstant.isMvPlayerSampleHit()) {
            return;
        }
        if (view != null && view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public boolean isControlsVisible() {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public void lockControls() {
        controlsLocked = true;
        showControls();
    }
}
