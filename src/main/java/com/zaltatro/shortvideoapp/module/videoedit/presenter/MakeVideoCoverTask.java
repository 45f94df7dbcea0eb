/*
 * Warns the user when a video-cover session's edited length falls outside the configured limits.
 * The check runs once on the first resume and again after each confirmed clip or split. Sessions
 * not in video cover mode, or with no record session, are skipped.
 */
package com.zaltatro.shortvideoapp.module.videoedit.presenter;

import android.os.Bundle;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;
import com.zaltatro.shortvideoapp.module.videoedit.contract.videocover.VideoCoverPresenter;
import com.zaltatro.shortvideoapp.module.videoedit.contract.videocover.VideoCoverView;
import com.zaltatro.shortvideoapp.module.videoedit.model.VideoEditModel;
import com.zaltatro.shortvideoapp.module.videoedit.publish2.BaseVideoEditPresenter;
import com.zaltatro.shortvideoapp.module.videoedit.publish2.PresenterHost;

/**
 * A video made as a cover must last between the configured cover limits: when the page opens and
 * after each clip, a length outside them is told to the user (publishing checks it again).
 */
public class MakeVideoCoverTask extends BaseVideoEditPresenter implements VideoCoverPresenter {
    private final VideoCoverView view;
    /**
     * Keeps the first-resume check from repeating on every later resume.
     */
    private boolean checked;

    public MakeVideoCoverTask(VideoCoverView view, VideoEditModel model, PresenterHost host) {
        super(view, model, host);
        this.view = view;
    }

    @Override
    public void onMessage(int msgId, Bundle data) {
        if (msgId == EditMessages.CLIP_CONFIRMED || msgId == EditMessages.SPLIT_CONFIRMED) {
            checkDuration();
        }
    }

    @Override
    public void onResume() {
        if (!checked) {
            checked = true;
            checkDuration();
        }
    }

    private void checkDuration() {
        if (model.getRecordSession() == null || !model.getRecordSession().isVideoCoverMode()) {
            return;
        }
        // The limits are in seconds and the duration in milliseconds, hence the factor 1000L
        // below; a max of zero or less means no upper limit.
        int min = FAConstant.getInt(FAConstantKey.video_cover_upload_min_duration);
        int max = FAConstant.getInt(FAConstantKey.video_cover_upload_max_duration);
        long duration = model.getVideoDuration();
        // Example: limits 3 and 60 with a 2500 ms video give 2500 < 3000, so the tip shows; with
        // max 0 only the 3 second floor applies.
        if (duration < min * 1000L || (max > 0 && duration > max * 1000L)) {
            view.showDurationTip(min, max);
        }
    }
}
