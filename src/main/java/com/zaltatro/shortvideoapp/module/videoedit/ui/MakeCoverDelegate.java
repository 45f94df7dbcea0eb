package com.zaltatro.shortvideoapp.module.videoedit.ui;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.shortvideo.common.mvp.BasePresenter;
import com.zaltatro.shortvideoapp.module.videoedit.contract.makecover.MakeCoverView;

/**
 * The editor's record of the draft cover the presenter made.
 */
public class MakeCoverDelegate extends Delegate implements MakeCoverView {
    private String coverPath;

    public MakeCoverDelegate(Activity activity) {
        super(activity);
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        // the presenter only reports here
    }

    @Override
    public void onCoverMade(String path) {
        this.coverPath = path;
    }

    /** The latest cover made for the draft, or null. */
    public String getCoverPath() {
        return coverPath;
    }
}
