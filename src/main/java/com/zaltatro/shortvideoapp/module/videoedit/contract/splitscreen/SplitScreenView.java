package com.zaltatro.shortvideoapp.module.videoedit.contract.splitscreen;

import android.content.Context;

import com.zaltatro.shortvideo.common.mvp.BasePresenter;
import com.zaltatro.shortvideo.common.mvp.BaseView;
import com.zaltatro.shortvideoapp.module.videoedit.entity.VideoEditPlayParam;
import com.zaltatro.shortvideoapp.module.videoedit.model.VideoEditModel;

/**
 * The split screen panel of the video editor.
 */
public interface SplitScreenView extends BaseView<BasePresenter> {
    Context getContext();

    boolean isDestroyed();

    void setEditModel(VideoEditModel editModel);

    /** Opens the panel for the given piece. */
    void showPanel(VideoEditPlayParam playParam);
}
