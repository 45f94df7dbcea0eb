package com.zaltatro.shortvideoapp.module.videoedit.contract.split;

import android.content.Context;

import com.zaltatro.shortvideo.common.mvp.BasePresenter;
import com.zaltatro.shortvideo.common.mvp.BaseView;
import com.zaltatro.shortvideoapp.module.videoedit.entity.VideoEditPlayParam;
import com.zaltatro.shortvideoapp.module.videoedit.model.VideoEditModel;

/**
 * The split panel of the video editor: a piece is cut into segments at the cursor.
 */
public interface SplitPanelView extends BaseView<BasePresenter> {
    Context getContext();

    boolean isDestroyed();

    void setEditModel(VideoEditModel editModel);

    /** Opens the panel for the given piece. */
    void showPanel(VideoEditPlayParam playParam);

    /** Undoes the latest split. */
    void revokeSplit();

    /** The preview played to this time of the file (ms). */
    void onPlayProgress(long position);
}
