package com.zaltatro.shortvideoapp.module.videoedit.ui;

import android.app.Activity;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.shortvideo.common.mvp.BasePresenter;
import com.zaltatro.shortvideoapp.module.videoedit.contract.videocover.VideoCoverView;

/**
 * Tells the user of a cover video how long it may be.
 */
public class CoverDelegate extends Delegate implements VideoCoverView {

    public CoverDelegate(Activity activity) {
        super(activity);
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        // the cover presenter only tells this view; nothing is asked of it
    }

    @Override
    public void showDurationTip(int minSeconds, int maxSeconds) {
        if (isActivityUnavailable()) {
            return;
        }
        FxToast.showToast(activity, activity.getString(R.string.fx_video_cover_time_tips, minSeconds, maxSeconds));
    }
}
