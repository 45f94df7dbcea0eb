package com.zaltatro.shortvideoapp.module.videoedit.contract.beatvideo;

import com.zaltatro.shortvideo.common.mvp.BasePresenter;

/**
 * The automatic effects of a beat video: the animations follow the beat when they are on.
 */
public interface BeatVideoPresenter extends BasePresenter {
    void setAutoEffectEnabled(boolean enabled);
}
