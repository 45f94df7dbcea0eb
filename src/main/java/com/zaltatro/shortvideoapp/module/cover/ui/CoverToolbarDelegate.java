/*
 * Maps a slider onto the video's time range and captures the picked frame as the cover. Progress
 * is an offset from startTime. Slider moves go to the presenter as absolute times, and onRefresh
 * places the slider back from the model's cover time. The confirm button works only while resumed
 * and not already capturing. It disables itself, decodes the frame at full size with a decoder of
 * its own, and stays disabled until onCoverCaptured or onCoverCaptureFailed.
 */
package com.zaltatro.shortvideoapp.module.cover.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.shortvideo.async.BackgroundTask;
import com.zaltatro.dorvatia.shortvideo.async.BackgroundWork;
import com.zaltatro.dorvatia.shortvideo.async.LifecycleChecker;
import com.zaltatro.dorvatia.shortvideo.async.TaskCallback;
import com.zaltatro.shortvideo.decoder.VideoFrameDecoder;
import com.zaltatro.shortvideo.entity.RecordSession;
import com.zaltatro.shortvideoapp.module.cover.model.CoverModel;

/**
 * The cover toolbar: a slider over the video's time range picks the cover frame, and the confirm
 * button captures the picked frame as the cover.
 */
public class CoverToolbarDelegate implements CoverContract.ToolbarView {

    private final Activity activity;
    private final CoverContract.ToolbarPresenter presenter;
    private final CoverModel model;
    private SeekBar frameSeekBar;
    private TextView confirmView;
    /**
     * Progress p stands for time startTime + p. For example, with start 2000 and end 8000, max is
     * 6000 and progress 1500 means 3500.
     */
    private int startTime;
    private int endTime;
    private boolean capturing;
    /**
     * False until the first onResume, so taps before then and while paused are ignored.
     */
    private boolean resumed;
    /**
     * Volatile because the capture's lifecycle checker reads it on another thread.
     */
    private volatile boolean released;

    public CoverToolbarDelegate(Activity activity, CoverContract.ToolbarPresenter presenter, CoverModel model) {
        this.activity = activity;
        this.presenter = presenter;
        this.model = model;
    }

    @Override
    public void initView(View parent) {
        frameSeekBar = (SeekBar) parent.findViewById(R.id.fx_sv_cover_frame_seekbar);
        confirmView = (TextView) parent.findViewById(R.id.fx_sv_cover_confirm);
        frameSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Only user drags are reported. onRefresh's setProgress arrives with fromUser
                    // false, so refreshing does not loop back to the presenter.
                    presenter.onFrameSelected(startTime + progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Reports the final position when the touch ends, even if the last drag step
                // already sent the same time.
                presenter.onFrameSelected(startTime + seekBar.getProgress());
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                captureFrame();
            }
        });
        // Before the presenter sets a range, start and end are 0, which gives a slider of max 0.
        onRefresh();
    }

    @Override
    public void onResume() {
        resumed = true;
        onRefresh();
    }

    @Override
    public void onPause() {
        resumed = false;
    }

    @Override
    public void setStartTime(int startTime) {
        this.startTime = startTime;
        onRefresh();
    }

    @Override
    public void setEndTime(int endTime) {
        this.endTime = endTime;
        onRefresh();
    }

    @Override
    public void onCoverCaptured() {
        setCapturing(false);
    }

    @Override
    public void onCoverCaptureFailed() {
        setCapturing(false);
        FxToast.show(activity, "封面生成失败");
    }

    /** Puts the slider on the range and the picked cover time. */
    @Override
    public void onRefresh() {
        if (frameSeekBar == null) {
            return;
        }
        // An end before the start is clamped to an empty range.
        frameSeekBar.setMax(Math.max(0, endTime - startTime));
        // With start 2000 and cover time 3500, progress is 1500. A cover time before start gives
        // 0, and the slider itself clamps values above max.
        frameSeekBar.setProgress((int) Math.max(0, model.getCoverStartTime() - startTime));
    }

    @Override
    public void release() {
        released = true;
    }

    private void setCapturing(boolean capturing) {
        this.capturing = capturing;
        if (confirmView != null) {
            confirmView.setEnabled(!capturing);
        }
    }

    /** Decodes the picked frame at full size and hands it to the presenter (null when it fails). */
    private void captureFrame() {
        // Stops double taps from starting a second decode while one runs.
        if (capturing || !resumed) {
            return;
        }
        setCapturing(true);
        // Read on the main thread at the tap, so slider moves during decoding do not change the
        // captured frame.
        final long time = model.getCoverStartTime();
        BackgroundTask.execute(new LifecycleChecker() {
            @Override
            public boolean isAlive() {
                return !released && !activity.isFinishing();
            }
        }, new BackgroundWork() {
            @Override
            public Object doInBackground() {
                RecordSession session = model.getRecordSession();
                if (session == null || session.getMergePath() == null) {
                    return null;
                }
                // Opens its own decoder for each capture and frees it in finally, also when
                // decoding throws. The picker's shared decoder is not touched.
                VideoFrameDecoder decoder = new VideoFrameDecoder(session.getMergePath());
                try {
                    decoder.prepare();
                    return decoder.getFrameAtTime(time);
                } finally {
                    decoder.release();
                }
            }
        }, new TaskCallback<Bitmap>() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                // The bitmap is null when the session or merge path is missing or the decoder
                // returns no frame.
                presenter.onFrameCaptured(bitmap);
            }

            @Override
            public void onFail() {
                // A failure reaches the presenter as a null frame, the same path as a missing
                // frame.
                presenter.onFrameCaptured(null);
            }
        });
    }
}
