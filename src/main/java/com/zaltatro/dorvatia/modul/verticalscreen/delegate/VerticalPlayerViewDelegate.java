package com.zaltatro.dorvatia.modul.verticalscreen.delegate;

import android.app.Activity;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.dorvatia.allinone.base.fastream.agent.AppLifeCycleAgent;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.api.LiveStream;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.view.FAStreamTextureView;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.LiveViewerBaseDelegate;

/**
 * Plays the room that the PC pushes to (the studio's own live picture) in a view laid over the
 * given root. The room comes from setRoomId; startPlay pulls it with a stream of its own (not the
 * room player), stopPlay stops it. A play that was asked for starts again when the network comes
 * back.
 */
public class VerticalPlayerViewDelegate extends LiveViewerBaseDelegate {
    private FAStreamTextureView playView;
    private LiveStream stream;
    private long roomId = -1;
    private boolean playWanted;

    public VerticalPlayerViewDelegate(Activity activity, LiveViewerHelper liveViewerHelper) {
        super(activity, liveViewerHelper);
    }

    /**
     * root must be a ViewGroup: the play view is added to it, filling it, hidden until
     * setPlayViewVisible(true).
     */
    @Override
    public void onViewCreated(View root) {
        super.onViewCreated(root);
        playView = new FAStreamTextureView(root.getContext());
        playView.setVisibility(View.GONE);
        ((ViewGroup) root).addView(playView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    /**
     * Does nothing while the room is unknown.
     */
    public void startPlay() {
        if (roomId <= 0) {
            return;
        }
        playWanted = true;
        if (stream == null) {
            stream = AppLifeCycleAgent.getInstance().newStreamBuilder()
                    .setRoomPlayer(false)
                    .build();
        }
        if (stream == null) {
            return;
        }
        if (playView != null) {
            playView.setStream(stream);
        }
        stream.startPlay(roomId, 1);
    }

    public void stopPlay() {
        playWanted = false;
        if (stream != null) {
            stream.stopPlay();
        }
    }

    public void setPlayViewVisible(boolean visible) {
        if (playView != null) {
            playView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The room's picture could not be had: the play view is hidden and the user is told.
     */
    public void showErrorView() {
        setPlayViewVisible(false);
        if (getActivity() != null) {
            FxToast.show(getActivity(), "直播画面加载失败");
        }
    }

    public void onNetworkChanged(NetworkInfo info) {
        if (info != null && info.isConnected() && playWanted && stream != null && !stream.isPlaying()) {
            stream.startPlay(roomId, 1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        playWanted = false;
        if (stream != null) {
            stream.stopPlay();
            stream.release();
            stream = null;
        }
    }
}
