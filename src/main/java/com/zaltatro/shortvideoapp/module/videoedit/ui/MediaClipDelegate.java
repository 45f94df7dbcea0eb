/*
 * Holds the duration label found in attachView and an edit model passed in through setEditModel.
 * showDuration formats a time with that model and writes it into the label.
 */
package com.zaltatro.shortvideoapp.module.videoedit.ui;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.shortvideo.common.mvp.BasePresenter;
import com.zaltatro.shortvideoapp.module.videoedit.contract.mediaclip.MediaClipView;
import com.zaltatro.shortvideoapp.module.videoedit.model.VideoEditModel;

/**
 * Shows in the top bar how long the edited video lasts.
 */
public class MediaClipDelegate extends Delegate implements MediaClipView {
    private TextView durationText;
    private VideoEditModel model;

    public MediaClipDelegate(Activity activity) {
        super(activity);
    }

    @Override
    public void attachView(View view) {
        super.attachView(view);
        durationText = (TextView) view.findViewById(R.id.sv_video_edit_duration);
    }

    /**
     * Must run before showDuration has any effect, since the formatting comes from the model.
     */
    public void setEditModel(VideoEditModel model) {
        this.model = model;
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        // the presenter only reports here
    }

    @Override
    public void showDuration(long durationMs) {
        // Called before attachView or setEditModel, the duration is dropped, so nothing shows
        // until both have run.
        if (durationText != null && model != null) {
            durationText.setText(model.formatDuration(durationMs));
        }
    }
}
