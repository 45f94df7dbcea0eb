/*
 * Builds the preview page content inside the fragment's container. It pairs a MvVideoDelegate,
 * which plays the video, with a MvPlayControllerDelegate, which receives the video's callbacks and
 * drives the controls. bindView creates and wires both, and sets up the close button, the
 * enter-room tip and the avatar image. playVideo and startPlayback then hand the URL and the play
 * request to the video delegate. Start, stop, destroy and network changes are forwarded to the
 * video delegate, and destroy also tears down the controller.
 */
package com.zaltatro.dorvatia.modul.mvupload.preview;

import android.app.Activity;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.modul.friend.dynamics.select.internal.utils.ViewUtils;
import com.zaltatro.dorvatia.modul.friend.dynamics.ui.delegate.MvVideoDelegate;
import com.zaltatro.dorvatia.modul.friend.dynamics.ui.delegate.SeekHost;

public class MvPreviewContentDelegate extends Delegate {
    private SeekHost host;
    private MvPreviewEntity entity;
    private View contentView;
    private ViewGroup container;
    private MvPlayControllerDelegate playController;
    private View topBar;
    private View bottomBar;
    private ImageView coverImage;
    private MvVideoDelegate playerPanel;
    private View closeButton;
    private View enterRoomButton;

    public MvPreviewContentDelegate(Activity activity, SeekHost seekHost, MvPreviewEntity mvPreviewEntity) {
        super(activity);
        this.host = seekHost;
        this.entity = mvPreviewEntity;
    }

    /**
     * Posted to the content view's queue, so loadAndPlay runs after the current UI work; nothing
     * happens before bindView has set contentView.
     */
    public void startPlayback() {
        View contentView = this.contentView;
        if (contentView != null) {
            contentView.post(new Runnable() {
                @Override
                public void run() {
                    if (MvPreviewContentDelegate.this.playerPanel != null) {
                        MvPreviewContentDelegate.this.playerPanel.loadAndPlay(true);
                    }
                }
            });
        }
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        if (view instanceof ViewGroup) {
            this.container = (ViewGroup) view;
            this.contentView = this.container.findViewById(R.id.preview_content);
            View playerView = this.contentView.findViewById(R.id.player_view);
            // The controller binds to the same content view to find the control ids there. It then
            // becomes the video delegate's play callback, so play, pause, error and completion
            // reach its button, seek bar and music handling.
            this.playController = new MvPlayControllerDelegate(getHostActivity(), this.host, this.entity);
            this.playController.bindView(this.contentView);
            this.playerPanel = new MvVideoDelegate(getHostActivity(), this.host);
            this.playerPanel.bindView(playerView);
            this.playerPanel.setPlayCallback(this.playController);
            this.playerPanel.setReplayOnEnd(false);
            this.playerPanel.setSilentEnabled(true);
            this.topBar = this.contentView.findViewById(R.id.top_bar);
            this.bottomBar = this.contentView.findViewById(R.id.bottom_bar);
            // The top and bottom bars both get the status bar height as their top margin.
            ViewUtils.setMargins(this.topBar, 0, DisplayUtils.getStatusBarHeight(DorvatiaRouter.getAppContext()), 0, 0);
            ViewUtils.setMargins(this.bottomBar, 0, DisplayUtils.getStatusBarHeight(DorvatiaRouter.getAppContext()), 0, 0);
            this.closeButton = this.contentView.findViewById(R.id.close_button);
            this.closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (MvPreviewContentDelegate.this.getHostActivity() != null) {
                        MvPreviewContentDelegate.this.getHostActivity().finish();
                    }
                }
            });
            this.enterRoomButton = this.contentView.findViewById(R.id.enter_room_button);
            this.enterRoomButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FxToast.showTip(MvPreviewContentDelegate.this.getHostActivity(), "开播时用户点击即可进房");
                }
            });
            this.coverImage = (ImageView) this.contentView.findViewById(R.id.cover_image);
            // The cover shows the current user's avatar as a bordered circle, with a default
            // placeholder.
            ImageLoader.with(getContext()).load(GlobalUser.getUserAvatar()).asCircle().borderColor(R.color.avatar_border).placeholder(R.drawable.default_avatar).into(this.coverImage);
        }
    }

    public void playVideo(String url) {
        MvVideoDelegate mvVideoDelegate = this.playerPanel;
        if (mvVideoDelegate != null) {
            mvVideoDelegate.setPathAndPlay(url, false);
        }
    }

    @Override
    public void markStarted() {
        super.markStarted();
        MvVideoDelegate mvVideoDelegate = this.playerPanel;
        if (mvVideoDelegate != null) {
            mvVideoDelegate.markStarted();
        }
    }

    @Override
    public void markStopped() {
        super.markStopped();
        MvVideoDelegate mvVideoDelegate = this.playerPanel;
        if (mvVideoDelegate != null) {
            mvVideoDelegate.markStopped();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        MvVideoDelegate mvVideoDelegate = this.playerPanel;
        if (mvVideoDelegate != null) {
            mvVideoDelegate.destroy();
        }
        MvPlayControllerDelegate mvPlayControllerDelegate = this.playController;
        if (mvPlayControllerDelegate != null) {
            mvPlayControllerDelegate.destroy();
        }
    }

    public void onNetworkChanged(NetworkInfo networkInfo) {
        MvVideoDelegate mvVideoDelegate = this.playerPanel;
        if (mvVideoDelegate != null) {
            mvVideoDelegate.onNetworkChanged(networkInfo);
        }
    }
}
