/*
 * View half of the clip contract, told the edited video's total length in milliseconds.
 */
package com.zaltatro.shortvideoapp.module.videoedit.contract.mediaclip;

import com.zaltatro.shortvideo.common.mvp.BasePresenter;
import com.zaltatro.shortvideo.common.mvp.BaseView;

public interface MediaClipView extends BaseView<BasePresenter> {
    /** The edited video now lasts durationMs. */
    void showDuration(long durationMs);
}
