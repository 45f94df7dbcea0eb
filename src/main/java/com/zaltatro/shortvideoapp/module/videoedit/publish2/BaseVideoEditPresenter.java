package com.zaltatro.shortvideoapp.module.videoedit.publish2;

import android.content.Intent;
import android.os.Bundle;

import com.zaltatro.shortvideo.common.mvp.BasePresenter;
import com.zaltatro.shortvideo.common.mvp.BaseView;
import com.zaltatro.shortvideoapp.module.videoedit.model.VideoEditModel;

/**
 * A presenter of the video editor: it shares the edit model with the others and talks to them
 * through the host's messages. The host also passes it the page's lifecycle; a presenter
 * overrides the steps it cares about.
 */
public abstract class BaseVideoEditPresenter implements BasePresenter {
    protected final VideoEditModel model;
    protected final PresenterHost host;
    private boolean destroyed;

    @SuppressWarnings({"rawtypes", "unchecked"})
    protected BaseVideoEditPresenter(BaseView view, VideoEditModel model, PresenterHost host) {
        this.model = model;
        this.host = host;
        if (view != null) {
            view.setPresenter(this);
        }
    }

    /** A message another presenter sent through the host; data may be null. */
    public abstract void onMessage(int msgId, Bundle data);

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onNetworkChanged(boolean connected) {
    }

    public void onDestroy() {
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
