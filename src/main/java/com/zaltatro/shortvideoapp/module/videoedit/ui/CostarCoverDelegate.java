package com.zaltatro.shortvideoapp.module.videoedit.ui;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.shortvideo.common.mvp.BasePresenter;
import com.zaltatro.shortvideoapp.module.videoedit.contract.costarcover.CostarCoverView;

/**
 * The editor's view of a costar (duet) session's cover; the upload makes that cover.
 */
public class CostarCoverDelegate extends Delegate implements CostarCoverView {

    public CostarCoverDelegate(Activity activity) {
        super(activity);
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        // nothing is asked of the presenter
    }
}
