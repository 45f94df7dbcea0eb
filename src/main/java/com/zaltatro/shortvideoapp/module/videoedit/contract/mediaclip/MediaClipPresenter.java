package com.zaltatro.shortvideoapp.module.videoedit.contract.mediaclip;

import com.zaltatro.shortvideo.common.mvp.BasePresenter;

/**
 * Keeps the session's length in step with the clipped and split pieces.
 */
public interface MediaClipPresenter extends BasePresenter {
}
