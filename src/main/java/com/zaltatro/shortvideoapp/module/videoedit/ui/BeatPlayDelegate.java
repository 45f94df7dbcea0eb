/*
 * Binds the beat-template play bar's views. The play button asks the presenter to start or pause
 * according to the last play state shown. Every seek-bar change goes to the presenter with its
 * scale and whether the user made it. The presenter pushes back the model, the beat position and
 * the play state. The model may arrive before the views are attached; it is kept and shown again
 * once attachView finds them.
 */
package com.zaltatro.shortvideoapp.module.videoedit.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.shortvideo.common.mvp.BasePresenter;
import com.zaltatro.shortvideoapp.module.videoedit.contract.BeatPlayContract;
import com.zaltatro.shortvideoapp.module.videoedit.entity.VideoEditPlayParam;
import com.zaltatro.shortvideoapp.module.videoedit.model.VideoEditModel;
import com.zaltatro.shortvideoapp.module.videotemplate.model.entity.BeatEntity;

/**
 * The play bar of a beat template (edit mode 2): play/pause, the position in the merged video
 * (dragging it seeks) and which piece plays.
 */
public class BeatPlayDelegate extends Delegate implements BeatPlayContract.BeatPlayView, View.OnClickListener {
    private BeatPlayContract.BeatPlayPresenter presenter;
    private VideoEditModel model;
    private View bar;
    private ImageView playView;
    private SeekBar seekBar;
    private TextView positionText;
    /**
     * Last play state shown, set only through setPlaying and the onPlay callbacks; the play button
     * reads it to choose between start and pause.
     */
    private boolean playing;

    public BeatPlayDelegate(Activity activity) {
        super(activity);
    }

    @Override
    public void attachView(View view) {
        super.attachView(view);
        // Any of these views may be missing from the layout, so their uses below check for null.
        bar = view.findViewById(R.id.sv_video_edit_beat_bar);
        playView = (ImageView) view.findViewById(R.id.sv_video_edit_beat_play);
        seekBar = (SeekBar) view.findViewById(R.id.sv_video_edit_beat_seekbar);
        positionText = (TextView) view.findViewById(R.id.sv_video_edit_beat_position);
        if (playView != null) {
            playView.setOnClickListener(this);
        }
        if (seekBar != null) {
            // Changes made by showBeat and onPlayEnd also reach the presenter, with fromUser
            // false, so it can tell a drag from a position update.
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                    if (presenter != null) {
                        presenter.onProgressChanged(progress, bar.getMax(), fromUser);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar bar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar bar) {
                }
            });
        }
        // Replays a model that showEffectData received before the views existed.
        if (model != null) {
            showEffectData(model);
        }
    }

    @Override
    public void onClick(View v) {
        if (presenter == null) {
            return;
        }
        if (playing) {
            presenter.pausePlay();
        } else {
            presenter.startPlay();
        }
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        // The presenter must implement BeatPlayPresenter; any other type fails this cast.
        this.presenter = (BeatPlayContract.BeatPlayPresenter) presenter;
    }

    @Override
    public void showPlayParam(VideoEditPlayParam videoEditPlayParam) {
        if (positionText != null && videoEditPlayParam != null && model != null) {
            // Shown one-based: itemIndex 2 among 5 pieces reads 3/5.
            positionText.setText((videoEditPlayParam.itemIndex + 1) + "/" + model.getPlayParamList().size());
        }
    }

    /** The bar shows for beat templates only; its scale is the merged video's length. */
    @Override
    public void showEffectData(VideoEditModel videoEditModel) {
        // The model is kept before the view check so that attachView can show it later.
        this.model = videoEditModel;
        if (bar == null || videoEditModel == null) {
            return;
        }
        bar.setVisibility(videoEditModel.getEditMode() == 2 ? View.VISIBLE : View.GONE);
        // The maximum is the merged video's total duration narrowed to int, so progress values and
        // showBeat positions share that scale.
        seekBar.setMax((int) videoEditModel.getTotalDuration());
        showPlayParam(videoEditModel.getCurrentPlayParam());
    }

    @Override
    public void showBeat(BeatEntity beatEntity, int position) {
        if (seekBar != null) {
            // Moves the bar only; this calls onProgressChanged with fromUser false.
            seekBar.setProgress(position);
        }
    }

    @Override
    public void setPlaying(boolean playing) {
        this.playing = playing;
        if (playView != null) {
            // While playing, the button shows the pause icon; otherwise it shows the play icon.
            playView.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        }
    }

    @Override
    public void onPlayStart() {
        setPlaying(true);
    }

    @Override
    public void onPlayPause() {
        setPlaying(false);
    }

    @Override
    public void onPlayEnd() {
        setPlaying(false);
        // Back to the start after the end; the presenter also hears this as progress 0 that the
        // user did not make.
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
    }
}
