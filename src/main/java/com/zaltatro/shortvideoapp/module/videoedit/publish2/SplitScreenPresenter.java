/*
 * Relays the split-screen panel's actions to the host as numbered messages and opens the panel
 * with the current clip when message 61 arrives. Confirming or cancelling first disables split
 * screen in the model, then reports 62 or 63.
 */
package com.zaltatro.shortvideoapp.module.videoedit.publish2;

import android.os.Bundle;

import com.zaltatro.shortvideoapp.module.videoedit.contract.splitscreen.SplitScreenCallback;
import com.zaltatro.shortvideoapp.module.videoedit.contract.splitscreen.SplitScreenView;
import com.zaltatro.shortvideoapp.module.videoedit.entity.VideoEditPlayParam;
import com.zaltatro.shortvideoapp.module.videoedit.model.VideoEditModel;

/**
 * Description: 分屏presenter
 */

public class SplitScreenPresenter extends BaseVideoEditPresenter implements SplitScreenCallback {

    private SplitScreenView view;
    private int seekStep = 20;

    public SplitScreenPresenter(SplitScreenView view, VideoEditModel model, PresenterHost host) {
        super(view, model, host);
        this.view = view;
        view.setEditModel(model);
    }

    @Override
    public void onMessage(int msgId, Bundle data) {
        switch (msgId) {
            case 61:
                VideoEditPlayParam playParam = model.getCurrentPlayParam();
                view.showPanel(playParam);
                break;
            default:
                break;
        }
    }

    @Override
    public void confirmSplitScreen() {
        model.setSplitScreenEnabled(false);
        host.sendMessage(this, 62);
    }

    @Override
    public void cancelSplitScreen() {
        model.setSplitScreenEnabled(false);
        host.sendMessage(this, 63);
    }

    /**
     * The flag travels under "split_screen_show" in message 55.
     */
    @Override
    public void setSplitScreenShow(boolean show) {
        Bundle data = new Bundle();
        data.putBoolean("split_screen_show", show);
        host.sendMessage(this, 55, data);
    }

    /**
     * Sends 54 first, then seeks to the current clip's start plus the model's play offset for that
     * clip, requested with the argument 20.
     */
    @Override
    public void seekToItemEnd() {
        host.sendMessage(this, 54);
        VideoEditPlayParam playParam = model.getCurrentPlayParam();
        seekTo((int) model.getItemStartTime(playParam.itemIndex) + model.getPlayOffset(playParam.itemIndex, 20));
    }

    /**
     * The target position travels under "seek_position" in message 5.
     */
    @Override
    public void seekTo(int mls) {
        Bundle data = new Bundle();
        data.putInt("seek_position", mls);
        host.sendMessage(this, 5, data);
    }

}
