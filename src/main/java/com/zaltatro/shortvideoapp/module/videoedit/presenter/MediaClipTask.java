package com.zaltatro.shortvideoapp.module.videoedit.presenter;

import android.os.Bundle;

import com.zaltatro.shortvideoapp.module.videoedit.contract.mediaclip.MediaClipPresenter;
import com.zaltatro.shortvideoapp.module.videoedit.contract.mediaclip.MediaClipView;
import com.zaltatro.shortvideoapp.module.videoedit.model.VideoEditModel;
import com.zaltatro.shortvideoapp.module.videoedit.publish2.BaseVideoEditPresenter;
import com.zaltatro.shortvideoapp.module.videoedit.publish2.PresenterHost;
import com.zaltatro.shortvideoapp.module.videoedit.ui.MediaClipDelegate;

/**
 * After the pieces are clipped or split, the session's length follows the edited video (a draft
 * saved from the editor keeps it) and the new length is shown.
 */
public class MediaClipTask extends BaseVideoEditPresenter implements MediaClipPresenter {
    private final MediaClipView view;

    public MediaClipTask(MediaClipDelegate view, VideoEditModel model, PresenterHost host) {
        super(view, model, host);
        this.view = view;
        view.setEditModel(model);
    }

    @Override
    public void onResume() {
        view.showDuration(model.getVideoDuration());
    }

    @Override
    public void onMessage(int msgId, Bundle data) {
        if (msgId == EditMessages.PIECES_CHANGED) {
            long duration = model.getVideoDuration();
            if (model.getRecordSession() != null) {
                model.getRecordSession().setVideoDuration(duration);
            }
            view.showDuration(duration);
        }
    }
}
