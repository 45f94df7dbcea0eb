package com.zaltatro.shortvideoapp.module.videoedit.presenter;

import android.os.Bundle;

import com.zaltatro.shortvideoapp.module.videoedit.contract.costarcover.CostarCoverPresenter;
import com.zaltatro.shortvideoapp.module.videoedit.contract.costarcover.CostarCoverView;
import com.zaltatro.shortvideoapp.module.videoedit.model.VideoEditModel;
import com.zaltatro.shortvideoapp.module.videoedit.publish2.BaseVideoEditPresenter;
import com.zaltatro.shortvideoapp.module.videoedit.publish2.PresenterHost;

/**
 * The presenter of a costar (duet) session's cover in the editor. The cover itself is made by
 * the upload (SVUploadTaskCreator makes it from the costar video when it is missing), so none of
 * the editor's messages asks anything of it.
 */
public class MakeCostarVideoCoverTask extends BaseVideoEditPresenter implements CostarCoverPresenter {

    public MakeCostarVideoCoverTask(CostarCoverView view, VideoEditModel model, PresenterHost host) {
        super(view, model, host);
    }

    @Override
    public void onMessage(int msgId, Bundle data) {
        // no editor message concerns the costar cover
    }
}
