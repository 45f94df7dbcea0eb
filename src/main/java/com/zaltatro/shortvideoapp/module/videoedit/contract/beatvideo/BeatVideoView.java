package com.zaltatro.shortvideoapp.module.videoedit.contract.beatvideo;

import com.zaltatro.shortvideo.common.mvp.BasePresenter;
import com.zaltatro.shortvideo.common.mvp.BaseView;

/**
 * The switch of the automatic effects.
 */
public interface BeatVideoView extends BaseView<BasePresenter> {
    /** Shows the switch (only beat videos have it), set to enabled. */
    void showAutoEffect(boolean available, boolean enabled);
}
