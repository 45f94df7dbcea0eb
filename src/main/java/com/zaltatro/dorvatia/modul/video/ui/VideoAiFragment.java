/*
 * Shows one AI video: the VideoEntity read from the fragment arguments is bound to a player panel,
 * an author view and an entrance delegate, added on top of the touch delegate from the base page.
 * Messages from those delegates arrive in handleMessage: a load failure hides the loading view and
 * picks a toast by network state, and a tap resumes or pauses the player before the message goes
 * on to every delegate. The page reports that it never plays the next video on its own, shows a
 * single video and has sharing turned off.
 */
package com.zaltatro.dorvatia.modul.video.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.redloading.ui.FACommonLoadingView;
import com.zaltatro.dorvatia.modul.video.delegate.MainVideoEntranceDelegate;
import com.zaltatro.dorvatia.modul.video.delegate.VideoAuthorDelegate;
import com.zaltatro.dorvatia.modul.video.delegate.VideoPanelDelegate;
import com.zaltatro.dorvatia.modul.video.entity.VideoEntity;

@PageInfoAnnotation(id = 977369694)
public class VideoAiFragment extends BaseVideoPlayFragment implements Handler.Callback {
    private VideoPanelDelegate playerDelegate;
    private VideoEntity video;
    private FACommonLoadingView loadingView;
    /** Whether the page is the one shown in the pager (onPageVisible). */
    private boolean pageVisible;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Arguments are read once in onCreate, so the video is known before any view or delegate
        // is built; a null bundle leaves video null.
        readArguments(getArguments());
    }

    private void readArguments(Bundle bundle) {
        if (bundle != null) {
            this.video = (VideoEntity) bundle.getParcelable(VideoPlayFragment2.ARG_VIDEO);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fx_main_video_ai_fragment, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        initLoading(view);
        initDelegates(view);
    }

    private void initLoading(View view) {
        this.loadingView = (FACommonLoadingView) findView(view, R.id.fa_mv_play_loading);
        this.loadingView.setPageId(777538845);
    }

    @Override
    protected void initDelegates(View view) {
        // The base adds the touch delegate that turns taps into message 9.
        super.initDelegates(view);
        // Each delegate is created and bound to a view only if it is absent, so a second call does
        // not stack duplicates; the video is bound again on every call.
        if (this.playerDelegate == null) {
            this.playerDelegate = new VideoPanelDelegate(this, getDelegate(), this);
            this.playerDelegate.bindView(view);
            addDelegate(this.playerDelegate);
        }
        this.playerDelegate.setVideoEntity(this.video);
        VideoAuthorDelegate videoAuthorDelegate = getDelegate().findDelegate(VideoAuthorDelegate.class);
        if (videoAuthorDelegate == null) {
            videoAuthorDelegate = new VideoAuthorDelegate(this, this);
            videoAuthorDelegate.bindView(view);
            getDelegate().addDelegate(videoAuthorDelegate);
        }
        videoAuthorDelegate.bindVideo(this.video);
        MainVideoEntranceDelegate mainVideoEntranceDelegate = getDelegate().findDelegate(MainVideoEntranceDelegate.class);
        if (mainVideoEntranceDelegate == null) {
            mainVideoEntranceDelegate = new MainVideoEntranceDelegate(this, this);
            mainVideoEntranceDelegate.bindView(view);
            getDelegate().addDelegate(mainVideoEntranceDelegate);
        }
        mainVideoEntranceDelegate.bindVideo(this.video);
    }

    private void hideLoading() {
        if (this.loadingView != null) {
            this.loadingView.stopLoading();
        }
    }

    private boolean isPlayerPrepared() {
        return this.playerDelegate != null && this.playerDelegate.isPrepared();
    }

    private void resumePlayer() {
        if (this.playerDelegate != null) {
            this.playerDelegate.resume();
        }
    }

    private void pausePlayer() {
        if (this.playerDelegate != null) {
            this.playerDelegate.pause();
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 3:
                hideLoading();
                // Message 3: the loading view is stopped either way; the toast reports no network
                // when disconnected and a load failure otherwise.
                if (!AppFacade.isNetworkConnected()) {
                    FxToast.show(getActivity(), R.string.fa_no_network_tips);
                    break;
                } else {
                    FxToast.show(getActivity(), R.string.fa_mv_play_video_load_fail_tips);
                    break;
                }
            case 9:
                float[] values = (float[]) message.obj;
                // Message 9, a tap: a prepared player is resumed and an unprepared one is paused.
                if (isPlayerPrepared()) {
                    resumePlayer();
                } else {
                    pausePlayer();
                }
                break;
        }
        // The switch only reacts to the message; the base still hands every message to all
        // delegates and returns false.
        return super.handleMessage(message);
    }

    @Override
    public void onPageVisible(boolean visible) {
        // Stored before the base updates visibleToUser and informs the delegates.
        this.pageVisible = visible;
        super.onPageVisible(visible);
        if (visible) {
            // The entry-show statistic fires on each call with true, not once per fragment.
            BiStatistics.onEvent(getContext(), "fx_shortvideo_ai_changeface_entry_show");
        }
    }

    protected boolean isAutoPlayNext() {
        return false;
    }

    protected boolean isSingleVideoPage() {
        return true;
    }

    public boolean isShareEnabled() {
        return false;
    }
}
