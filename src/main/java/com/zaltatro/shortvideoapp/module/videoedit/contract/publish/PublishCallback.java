package com.zaltatro.shortvideoapp.module.videoedit.contract.publish;

import com.zaltatro.shortvideo.common.mvp.BasePresenter;

/**
 * The publish step of the video editor, as the top bar's publish button asks for it.
 */
public interface PublishCallback extends BasePresenter {
    /** Checks the edited video and publishes it. */
    void publish();
}
