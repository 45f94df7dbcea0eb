package com.zaltatro.shortvideoapp.module.videoedit.contract.videocover;

import com.zaltatro.shortvideo.common.mvp.BasePresenter;

/**
 * The presenter of a video made as a cover (extra_type_video_cover): it watches that the edited
 * length stays within the cover's limits.
 */
public interface VideoCoverPresenter extends BasePresenter {
}
