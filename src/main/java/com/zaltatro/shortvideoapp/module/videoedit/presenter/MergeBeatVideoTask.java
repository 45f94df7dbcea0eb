/*
 * Shows and drives a beat session's automatic-effect switch. The switch is shown when the
 * presenter is built and again on every piece change. It is visible only for beat sessions and set
 * from the model's flag. Turning it stores the flag, applies the effect animation to the model and
 * broadcasts a piece change so the other presenters reload.
 */
package com.zaltatro.shortvideoapp.module.videoedit.presenter;

import android.os.Bundle;

import com.zaltatro.shortvideoapp.module.videoedit.contract.beatvideo.BeatVideoPresenter;
import com.zaltatro.shortvideoapp.module.videoedit.contract.beatvideo.BeatVideoView;
import com.zaltatro.shortvideoapp.module.videoedit.model.VideoEditModel;
import com.zaltatro.shortvideoapp.module.videoedit.publish2.BaseVideoEditPresenter;
import com.zaltatro.shortvideoapp.module.videoedit.publish2.PresenterHost;

/**
 * A beat session's automatic effects: the switch shows for beat sessions, and turning it changes
 * the model's effect animation, which the preview takes again.
 */
public class MergeBeatVideoTask extends BaseVideoEditPresenter implements BeatVideoPresenter {
    private final BeatVideoView view;

    public MergeBeatVideoTask(BeatVideoView view, VideoEditModel model, PresenterHost host) {
        super(view, model, host);
        this.view = view;
        view.showAutoEffect(isBeatSession(), model.isAutoEffectAnim());
    }

    private boolean isBeatSession() {
        // A missing record session counts as not a beat session.
        return model.getRecordSession() != null && model.getRecordSession().isBeatMode();
    }

    @Override
    public void onMessage(int msgId, Bundle data) {
        if (msgId == EditMessages.PIECES_CHANGED) {
            view.showAutoEffect(isBeatSession(), model.isAutoEffectAnim());
        }
    }

    @Override
    public void setAutoEffectEnabled(boolean enabled) {
        model.setAutoEffectAnim(enabled);
        // The flag is stored before the animation is applied, and the broadcast comes last so
        // receivers see the updated model.
        model.applyAutoEffectAnim(enabled);
        host.sendMessage(this, EditMessages.PIECES_CHANGED);
    }
}
