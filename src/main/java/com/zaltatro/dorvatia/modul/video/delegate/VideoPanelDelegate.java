package com.zaltatro.dorvatia.modul.video.delegate;

import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.BaseDelegate;
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;
import com.zaltatro.dorvatia.entity.OpusInfo;
import com.zaltatro.dorvatia.modul.video.entity.VideoEntity;
import com.zaltatro.dorvatia.modul.video.stats.VideoListCache;
import com.zaltatro.dorvatia.modul.video.ui.BaseVideoPlayFragment;

public class VideoPanelDelegate extends BaseDelegate {
    private VideoEntity videoEntity;
    private MainVideoPlayDelegate playDelegate;
    private VideoControllerDelegate controllerDelegate;

    public VideoPanelDelegate(BaseVideoPlayFragment baseVideoPlayFragment, DelegateManager delegateManager, Handler.Callback callback) {
        this(baseVideoPlayFragment, delegateManager, callback, 0);
    }

    public VideoPanelDelegate(BaseVideoPlayFragment baseVideoPlayFragment, DelegateManager delegateManager, Handler.Callback callback, int i) {
        super(baseVideoPlayFragment.getActivity(), delegateManager, callback);
        this.playDelegate = new MainVideoPlayDelegate(baseVideoPlayFragment, callback, i);
        this.controllerDelegate = new VideoControllerDelegate(baseVideoPlayFragment, callback, i);
        this.playDelegate.parentDelegate = this;
        this.controllerDelegate.parentDelegate = this;
        addChildDelegate(this.playDelegate);
        addChildDelegate(this.controllerDelegate);
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        this.playDelegate.bindView(view);
        this.controllerDelegate.bindView(view.findViewById(R.id.fa_mv_play_controller));
        this.controllerDelegate.initViews(view);
    }

    public void setVideoEntity(VideoEntity videoEntity) {
        this.videoEntity = videoEntity;
        this.playDelegate.setVideoEntity(videoEntity);
        if (shouldShowController()) {
            VideoControllerDelegate videoControllerDelegate = this.controllerDelegate;
            if (videoControllerDelegate != null) {
                videoControllerDelegate.showControls();
            }
        }
    }

    public boolean shouldShowController() {
        VideoEntity videoEntity;
        if (!VideoListCache.INSTANCE.isShowSeekbarEnabled() || (videoEntity = this.videoEntity) == null || videoEntity.recommendType != 4) {
            return false;
        }
        return true;
    }

    public void updateVideoInfo(VideoEntity videoEntity, OpusInfo opusInfo) {
        MainVideoPlayDelegate mainVideoPlayDelegate = this.playDelegate;
        if (mainVideoPlayDelegate != null) {
            mainVideoPlayDelegate.updateVideoInfo(videoEntity, opusInfo);
        }
    }

    public void reset() {
        VideoControllerDelegate videoControllerDelegate = this.controllerDelegate;
        if (videoControllerDelegate != null) {
            videoControllerDelegate.reset();
        }
        MainVideoPlayDelegate mainVideoPlayDelegate = this.playDelegate;
        if (mainVideoPlayDelegate != null) {
            mainVideoPlayDelegate.refreshState();
        }
    }

    public void hideController() {
        VideoControllerDelegate videoControllerDelegate = this.controllerDelegate;
        if (videoControllerDelegate != null) {
            videoControllerDelegate.hide();
        }
        MainVideoPlayDelegate mainVideoPlayDelegate = this.playDelegate;
        if (mainVideoPlayDelegate != null) {
            mainVideoPlayDelegate.refreshState();
        }
    }

    public boolean isPlaying() {
        MainVideoPlayDelegate mainVideoPlayDelegate = this.playDelegate;
        return mainVideoPlayDelegate != null && mainVideoPlayDelegate.isPlaying();
    }

    /** A tap on the video: pauses a playing video, else resumes or restarts it. */
    public void togglePlayback() {
        MainVideoPlayDelegate mainVideoPlayDelegate = this.playDelegate;
        if (mainVideoPlayDelegate != null) {
            mainVideoPlayDelegate.togglePlayback();
        }
    }

    public boolean isPrepared() {
        return this.playDelegate != null && this.playDelegate.isPrepared();
    }

    public void resume() {
        if (this.playDelegate != null) {
            this.playDelegate.resume();
        }
    }

    /** A pause by the user (manual): the player is paused only while this page's view holds it. */
    public void pause() {
        if (this.playDelegate != null) {
            this.playDelegate.setPaused(true);
        }
    }

    public long getCurrentPosition() {
        MainVideoPlayDelegate mainVideoPlayDelegate = this.playDelegate;
        if (mainVideoPlayDelegate != null) {
            return mainVideoPlayDelegate.getPlayPosition();
        }
        return 0L;
    }

    @Override
    public boolean handleMessage(Message message) {
        int i = message.what;
        if (i != 1) {
            if (i != 2) {
                if (i == 3) {
                    this.playDelegate.refreshState();
                }
            } else {
                this.controllerDelegate.updateProgress(message.arg1, message.arg2);
            }
        } else {
            this.controllerDelegate.hide();
        }
        return super.handleMessage(message);
    }

    @Override
    public void onConfigChanged(Configuration configuration) {
        MainVideoPlayDelegate mainVideoPlayDelegate = this.playDelegate;
        if (mainVideoPlayDelegate != null) {
            mainVideoPlayDelegate.onConfigurationChanged(configuration);
        }
    }

    public void setEnterLiveRoom(boolean z) {
        MainVideoPlayDelegate mainVideoPlayDelegate = this.playDelegate;
        if (mainVideoPlayDelegate != null) {
            mainVideoPlayDelegate.setEnterLiveRoom(z);
        }
    }

    public int getUrlWay() {
        MainVideoPlayDelegate mainVideoPlayDelegate = this.playDelegate;
        if (mainVideoPlayDelegate != null) {
            return mainVideoPlayDelegate.getUrlWay();
        }
        return -1;
    }

    public int getUrlSource() {
        MainVideoPlayDelegate mainVideoPlayDelegate = this.playDelegate;
        if (mainVideoPlayDelegate != null) {
            return mainVideoPlayDelegate.getUrlSource();
        }
        return -1;
    }

    public void seekToProgress(float f) {
        MainVideoPlayDelegate mainVideoPlayDelegate = this.playDelegate;
        if (mainVideoPlayDelegate != null) {
            mainVideoPlayDelegate.seekToProgress(f);
        }
    }
}
