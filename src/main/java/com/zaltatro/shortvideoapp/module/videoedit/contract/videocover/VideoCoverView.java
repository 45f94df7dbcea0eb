package com.zaltatro.shortvideoapp.module.videoedit.contract.videocover;

import com.zaltatro.shortvideo.common.mvp.BasePresenter;
import com.zaltatro.shortvideo.common.mvp.BaseView;

/**
 * The editor's view of a cover video.
 */
public interface VideoCoverView extends BaseView<BasePresenter> {
    /** The cover video must last minSeconds to maxSeconds. */
    void showDurationTip(int minSeconds, int maxSeconds);
}
