package com.zaltatro.shortvideoapp.module.videoedit.contract.publish;

import android.content.Context;

import com.zaltatro.shortvideo.common.mvp.BasePresenter;
import com.zaltatro.shortvideo.common.mvp.BaseView;
import com.zaltatro.shortvideoapp.module.videoedit.model.VideoEditModel;

/**
 * The editor's top bar as the publish presenter drives it: back, publish and draft save.
 */
public interface PublishView extends BaseView<BasePresenter> {
    void setEditModel(VideoEditModel model);

    /** Shows or hides the bar's actions (while a panel covers the editor they are hidden). */
    void setActionsVisible(boolean visible);

    void setPublishEnabled(boolean enabled);

    void setBackVisible(boolean visible);

    Context getContext();

    boolean isDestroyed();
}
