/*
 * Sets up the page that plays one video inside a host view. bindView inflates the page layout and
 * creates a PlayerControlsDelegate and an MvVideoDelegate, and it sets the controls delegate as
 * the player's play callback. The other public methods forward to one of those two delegates. Each
 * of them checks for null first, because the delegates exist only after bindView has received a
 * ViewGroup. Lifecycle calls (markStarted, markStopped, destroy) and network changes are passed on
 * to the player delegate.
 */
package com.zaltatro.dorvatia.modul.friend.dynamics.ui.player;

import android.app.Activity;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.resource.ResourceIds;
import com.zaltatro.dorvatia.modul.friend.dynamics.ui.delegate.BaseDelegate;
import com.zaltatro.dorvatia.modul.friend.dynamics.ui.delegate.MessageCallback;
import com.zaltatro.dorvatia.modul.friend.dynamics.ui.delegate.MvVideoDelegate;
import com.zaltatro.dorvatia.modul.friend.dynamics.ui.delegate.PlayerControlsDelegate;
import com.zaltatro.dorvatia.modul.friend.dynamics.ui.delegate.SeekHost;

public class VideoPageView extends BaseDelegate {
    private ViewGroup container;
    private View contentView;
    /**
     * Bound to the whole inflated page. Its seek-control visibility is also what isPlaying
     * reports.
     */
    private PlayerControlsDelegate controller;
    private MessageCallback host;
    private SeekHost handler;
    /**
     * Bound only to the video_player_container child of the page.
     */
    private MvVideoDelegate playerUi;

    public VideoPageView(Activity activity, SeekHost handler) {
        super(activity);
        if (activity instanceof MessageCallback) {
            host = (MessageCallback) activity;
        }
        this.handler = handler;
    }


    /**
     * Only hides the cover image on the controls delegate; it does not call into the player
     * delegate.
     */
    public void pausePlayback() {
        if (controller != null) {
            controller.hideCoverImage();
        }
    }

    /**
     * Only refreshes the cover's visibility on the controls delegate.
     */
    public void releasePlayer() {
        if (controller != null) {
            controller.refreshCoverVisibility();
        }
    }

    /**
     * Posting puts the call after any layout already queued on the page view. playerUi is set in
     * the same bindView branch as contentView, so it is non-null whenever this runs.
     */
    public void refreshLayout() {
        if (this.contentView != null) {
            this.contentView.post(new Runnable() {
                                      @Override
                                      public void run() {
                                          playerUi.loadAndPlay(true);
                                      }
                                  }
            );
        }
    }

    /**
     * A true argument shows the seek controls and false hides them; nothing here touches audio.
     */
    public void setMuted(boolean hide) {
        if (controller != null) {
            if (hide) {
                controller.showSeekControls();
            } else {
                controller.hideSeekControls();
            }
        }
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        if (view instanceof ViewGroup) {
            container = (ViewGroup) view;
            contentView = LayoutInflater.from(getDelegateContext())
                    .inflate(ResourceIds.LayoutRes.video_page, null, false);
            TextView txtTypeInfo = (TextView) contentView.findViewById(ResourceIds.IdRes.type_info_text);
            // The label text appears only in develop mode; otherwise the layout's own visibility
            // for it is kept.
            if (AppFacade.isDevelopMode()) {
                txtTypeInfo.setVisibility(View.VISIBLE);
                txtTypeInfo.setText(getTitle());
            }
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                    , ViewGroup.LayoutParams.MATCH_PARENT);
            contentView.setLayoutParams(lp);
            // A tap anywhere on the page that no child consumes sends message 0 to the handler.
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (VideoPageView.this.handler != null) {
                        VideoPageView.this.handler.handleMessage(Delegate.obtainMessage(0));
                    }
                }
            });
            container.addView(contentView);
            View playCover = contentView.findViewById(ResourceIds.IdRes.video_player_container);
            controller = new PlayerControlsDelegate(this.getHostActivity(), handler);
            controller.bindView(contentView);

            playerUi = new MvVideoDelegate(this.getHostActivity(), handler);
            playerUi.bindView(playCover);
            // Links the player to the controls, so the player's play events reach the controls
            // delegate.
            playerUi.setPlayCallback(controller);
        }
    }

    /**
     * Returns the handler's label as a string, or a fixed literal when there is no handler. It is
     * used for the develop-mode label and for logging.
     */
    private String getTitle() {
        if (handler == null) {
            return "我擦";
        }
        return "" + handler.getLabel();
    }

    public boolean isPlaying() {
        return controller != null && controller.isSeekControlsVisible();
    }

    /**
     * true asks the player delegate to load with playback off. false blocks playback and returns
     * the player to its first position.
     */
    public void resetView(boolean hide) {
        AppLog.debug("REQ-11716_player", "resetView To false：" + getTitle());
        if (playerUi != null) {
            if(hide) {
                playerUi.loadAndPlay(false);
            } else {
                playerUi.setEnableToPlay(false);
                playerUi.resetToFirst();
            }
        }
    }

    public void setVideoPath(String url) {
        if (playerUi != null) {
            playerUi.setPathAndPlay(url, false);
        }
    }

    @Override
    public void markStarted() {
        super.markStarted();
        if (playerUi != null) {
            playerUi.markStarted();
        }
    }

    @Override
    public void markStopped() {
        super.markStopped();
        if (playerUi != null) {
            playerUi.markStopped();
        }
    }

    @Override
    public void destroy() {
        // The player delegate is destroyed before the controls delegate that receives its
        // callbacks.
        super.destroy();
        if (playerUi != null) {
            playerUi.destroy();
        }
        if (controller != null) {
            controller.destroy();
        }
    }

    public void onNetworkChanged(NetworkInfo info) {
        if (playerUi != null) {
            playerUi.onNetworkChanged(info);
        }
    }

    public void onTick(long time) {
    }
}
