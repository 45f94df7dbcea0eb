/*
 * Shows the video frame picked as cover and gives the presenter the range frames can be picked
 * from. initView reports the range as 0 to the session's video duration, then seeks to the model's
 * cover time. Each seekTo stores the time in the model and decodes that frame on a background
 * task. All tasks share one lazily created decoder. getDecoder, each decode and release all lock
 * on the delegate, so a decode that has started finishes before release frees the decoder.
 */
package com.zaltatro.shortvideoapp.module.cover.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.shortvideo.async.BackgroundTask;
import com.zaltatro.dorvatia.shortvideo.async.BackgroundWork;
import com.zaltatro.dorvatia.shortvideo.async.LifecycleChecker;
import com.zaltatro.dorvatia.shortvideo.async.TaskCallback;
import com.zaltatro.shortvideo.decoder.VideoFrameDecoder;
import com.zaltatro.shortvideo.entity.RecordSession;
import com.zaltatro.shortvideoapp.module.cover.model.CoverModel;

/**
 * The cover preview: shows the frame picked as cover, decoded from the session's video, and tells
 * the presenter the time range the frames can be picked from.
 */
public class CoverPickerDelegate implements CoverContract.FramePickerView {

    private final Activity activity;
    private final CoverContract.FramePickerPresenter presenter;
    private final CoverModel model;
    private ImageView previewView;
    private VideoFrameDecoder decoder;
    /**
     * Volatile because the lifecycle checker and getDecoder read it off the main thread. Once it
     * is true, no decoder is created again.
     */
    private volatile boolean released;

    public CoverPickerDelegate(Activity activity, CoverContract.FramePickerPresenter presenter, CoverModel model) {
        this.activity = activity;
        this.presenter = presenter;
        this.model = model;
    }

    @Override
    public void initView(View parent) {
        previewView = (ImageView) parent.findViewById(R.id.fx_sv_cover_preview_igv);
        RecordSession session = model.getRecordSession();
        // Without a session the range collapses to 0..0.
        long duration = session != null ? session.getVideoDuration() : 0;
        presenter.onStartTimeChanged(0);
        presenter.onEndTimeChanged(duration);
        // The model's time is narrowed to int here, and seekTo writes it back to the model in that
        // form.
        seekTo((int) model.getCoverStartTime());
    }

    @Override
    public void seekTo(final int frameTime) {
        // Stored before the work is queued, so onSuccess can compare against the newest request.
        model.setCoverStartTime(frameTime);
        BackgroundTask.execute(new LifecycleChecker() {
            @Override
            public boolean isAlive() {
                return !released && !activity.isFinishing();
            }
        }, new BackgroundWork() {
            @Override
            public Object doInBackground() {
                // Uses the same monitor as getDecoder and release. Decodes from rapid seeks
                // therefore run one at a time, and release cannot free the decoder mid-frame.
                synchronized (CoverPickerDelegate.this) {
                    VideoFrameDecoder frameDecoder = getDecoder();
                    // Null once released or when the session has no merged video. onSuccess then
                    // shows nothing.
                    return frameDecoder != null ? frameDecoder.getFrameAtTime(frameTime) : null;
                }
            }
        }, new TaskCallback<Bitmap>() {
            @Override
            public void onSuccess(Bitmap frame) {
                // A later seek may have finished first; only the frame of the current time is shown.
                if (frame != null && model.getCoverStartTime() == frameTime) {
                    showCover(frame);
                }
            }

            @Override
            public void onFail() {
            }
        });
    }

    @Override
    public void setCover(int startTime, Bitmap cover) {
        // With no bitmap given, the frame at startTime is decoded, just as a seek would.
        if (cover == null) {
            seekTo(startTime);
            return;
        }
        model.setCoverStartTime(startTime);
        showCover(cover);
    }

    @Override
    public void release() {
        // Set before taking the lock, so queued tasks see it right away. A decode that already
        // holds the lock runs to its end before the decoder is freed.
        released = true;
        synchronized (this) {
            if (decoder != null) {
                decoder.release();
                decoder = null;
            }
        }
    }

    /**
     * Returns null after release, so a task queued before release never opens a decoder that
     * nothing would free.
     */
    private synchronized VideoFrameDecoder getDecoder() {
        if (released) {
            return null;
        }
        if (decoder == null) {
            RecordSession session = model.getRecordSession();
            if (session == null || session.getMergePath() == null) {
                return null;
            }
            decoder = new VideoFrameDecoder(session.getMergePath());
            decoder.prepare();
        }
        return decoder;
    }

    private void showCover(Bitmap cover) {
        // Frames that arrive before initView are dropped.
        if (previewView != null) {
            previewView.setImageBitmap(cover);
        }
    }
}
