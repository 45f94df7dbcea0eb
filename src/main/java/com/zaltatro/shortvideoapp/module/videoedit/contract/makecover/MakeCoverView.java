package com.zaltatro.shortvideoapp.module.videoedit.contract.makecover;

import com.zaltatro.shortvideo.common.mvp.BasePresenter;
import com.zaltatro.shortvideo.common.mvp.BaseView;

public interface MakeCoverView extends BaseView<BasePresenter> {
    /** The cover file was made (path), or could not be (null). */
    void onCoverMade(String path);
}
